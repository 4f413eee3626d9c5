/*
 * Lets a caller get WebWorker answers without subclassing AsyncTask; taskId and tag travel
 * unchanged from the WebWorker constructor.
 */
package com.solnenia.imagensatelitalargentina.pronostico.http;

/** Receives the answer of a WebWorker on the main thread. */
public interface MyAsyncTaskListener<T> {

    /** The body of the answer, or null when the request failed. */
    void onTaskComplete(T result, int taskId, String tag);

    /**
     * From WebWorker this arrives once, with 100, after the whole body has been read and before
     * onTaskComplete.
     */
    void onTaskProgress(int taskId, int progress, String tag);
}

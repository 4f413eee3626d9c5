package com.solnenia.imagensatelitalargentina;

import androidx.work.testing.WorkManagerTestInitHelper;

/**
 * The app's application for Robolectric, plus the WorkManager that the manifest's startup provider
 * gives a device (Robolectric runs no provider): MainActivity schedules the notices worker at start.
 * Work only runs when a test drives it (WorkManagerTestInitHelper's test scheduler).
 */
public class AplicacionDePrueba extends AnalyticsApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        WorkManagerTestInitHelper.initializeTestWorkManager(this);
    }
}

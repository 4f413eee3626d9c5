/*
 * Hands each update, with its widget ids, to somewhere outside the broadcast: a one-time
 * WorkManager request on Android 12 and later, or a foreground service before that.
 */
package com.solnenia.imagensatelitalargentina.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * XL widget: from Android 12 on the update is done by UpdateWidgetWorkerXL (a foreground service
 * cannot be started from the background); before that, by UpdateWidgetServiceXL.
 */
public class MiwidgetXL extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The ids travel as an int array under EXTRA_APPWIDGET_IDS, the same key the service
            // intent uses below.
            Data datos = new Data.Builder()
                    .putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                    .build();
            // No constraints or delay are set, so the work may start as soon as WorkManager
            // schedules it.
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(UpdateWidgetWorkerXL.class)
                    .setInputData(datos)
                    .build());
        } else {
            Intent intent = new Intent(context, UpdateWidgetServiceXL.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            ContextCompat.startForegroundService(context, intent);
        }
    }
}

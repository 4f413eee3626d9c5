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
 * Widget XL: desde Android 12 la actualización la hace UpdateWidgetWorkerXL (un servicio en primer
 * plano no puede arrancarse desde segundo plano); antes, UpdateWidgetServiceXL.
 */
public class MiwidgetXL extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Data datos = new Data.Builder()
                    .putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
                    .build();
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

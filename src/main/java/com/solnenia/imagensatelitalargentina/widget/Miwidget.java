/*
 * Turns each update into a start of UpdateWidgetService carrying the ids, so the work runs in the
 * service rather than in the short-lived broadcast.
 */
package com.solnenia.imagensatelitalargentina.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * 4x4 widget: every update (the periodic one, the one from the configuration and a tap on the
 * image) starts UpdateWidgetService with the ids to update.
 */
public class Miwidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The whole id array is passed, so one service start covers every widget in this update.
        Intent intent = new Intent(context, UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // El servicio se pone en primer plano en su onCreate.
        ContextCompat.startForegroundService(context, intent);
    }
}

package com.solnenia.imagensatelitalargentina.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Widget 4x4: cada actualización (la periódica, la de la configuración y el toque sobre la imagen)
 * arranca UpdateWidgetService con los ids a actualizar.
 */
public class Miwidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(context, UpdateWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // El servicio se pone en primer plano en su onCreate.
        ContextCompat.startForegroundService(context, intent);
    }
}

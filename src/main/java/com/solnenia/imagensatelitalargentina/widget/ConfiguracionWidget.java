/*
 * Builds one list of products from the Argentine and South American satellites and the INTA
 * radars. It keeps name, list url and tipo in three parallel lists, where one index names one
 * product. A tap stores that product under the widget's id, sends an update broadcast to whichever
 * provider owns the id, and returns RESULT_OK with the id. Leaving earlier returns
 * RESULT_CANCELED.
 */
package com.solnenia.imagensatelitalargentina.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.modelo.ListaRadares;
import com.solnenia.imagensatelitalargentina.modelo.ListaSatelites;
import com.solnenia.imagensatelitalargentina.modelo.Radar;
import com.solnenia.imagensatelitalargentina.modelo.Satelite;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of a widget (4x4 or XL): lists the satellites and radars and stores in "urls.conf"
 * the SMN list (url_<id>) and the tipo (tipo_<id>) of the chosen one, which is what the services
 * and the worker read. Then asks for the first update and hands the id back to the launcher.
 */
public class ConfiguracionWidget extends AppCompatActivity {

    /**
     * Read from the launching intent. It stays INVALID_APPWIDGET_ID when the intent lacks it, and
     * that ends the activity at once.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * The three lists grow together, so a tapped position picks the same product in each; adding
     * to one without the others would pair a url with the wrong tipo.
     */
    private final List<String> nombres = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private final List<String> tipos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracion_widget);
        // Si se sale sin elegir, el lanzador no agrega el widget.
        setResult(RESULT_CANCELED);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        ListaSatelites satelites = new ListaSatelites();
        // Copied into a new list, so adding the South American satellites leaves the list returned
        // by getSatArgentina unchanged.
        List<Satelite> todos = new ArrayList<>(satelites.getSatArgentina());
        todos.addAll(satelites.getSatSudamerica());
        for (Satelite sat : todos) {
            nombres.add(sat.getNombre());
            urls.add(sat.getUrlLista());
            tipos.add(sat.getTipo());
        }
        for (Radar radar : new ListaRadares().getRadaresINTA()) {
            nombres.add(radar.getNombre());
            urls.add(radar.getUrlLista());
            tipos.add(radar.getTipo());
        }

        ListView lista = findViewById(R.id.lvProductosWidget);
        // Shows only the names; the clicked position indexes urls and tipos.
        lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nombres));
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
                guardo(posicion);
            }
        });
    }

    private void guardo(int posicion) {
        // Keys carry the widget id: widget 42 reads url_42 and tipo_42, so several widgets keep
        // separate choices.
        getSharedPreferences("urls.conf", Context.MODE_PRIVATE).edit()
                .putString("url_" + widgetId, urls.get(posicion))
                .putString("tipo_" + widgetId, tipos.get(posicion))
                // Los servicios pasan la barra a la descarga pero no la usan.
                .putString("barra_" + widgetId, "")
                .apply();

        // La primera actualización la hace el proveedor del widget, igual que al tocar la imagen.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Defaults to the 4x4 provider. The id is then checked against the XL provider's ids,
        // since this screen may be configuring either size.
        Class<?> proveedor = Miwidget.class;
        for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(this, MiwidgetXL.class))) {
            if (id == widgetId) {
                proveedor = MiwidgetXL.class;
            }
        }
        Intent actualizo = new Intent(this, proveedor);
        actualizo.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // An explicit intent with ACTION_APPWIDGET_UPDATE reaches that provider's onUpdate with
        // only this id.
        actualizo.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId});
        sendBroadcast(actualizo);

        // The launcher expects the id back in the result before it adds the widget.
        Intent resultado = new Intent();
        resultado.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultado);
        finish();
    }
}

/*
 * Checks MainActivity's satellite and radar lists: the row names and their order, and the star
 * checkbox, which writes the product key with its display name to "favoritos" and removes it on a
 * second tap. It also checks that a star starts checked when the key is already saved, and that
 * tapping a row starts an ACTION_VIEW intent for that product's web page. Every lookup idles the
 * main looper first, so fragment transactions and RecyclerView layout have run.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.MainActivity;
import com.solnenia.imagensatelitalargentina.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The satellite and radar product lists as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    private MainActivity activity;
    private SharedPreferences favoritos;

    @Before
    public void inicio() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MODE_PRIVATE is 0, so this is the same file FavoritosTest opens with mode 0.
        favoritos = activity.getSharedPreferences("favoritos", Context.MODE_PRIVATE);
    }

    /** Row names of the list with the given id, after the screen has been laid out. */
    static List<String> nombres(RecyclerView rv, int idTexto) {
        // Only attached children are read, so a row scrolled out of view would be missing from the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            nombres.add(((TextView) rv.getChildAt(i).findViewById(idTexto)).getText().toString());
        }
        return nombres;
    }

    private RecyclerView lista(int id) {
        // Idling first commits the fragment transaction started by muestro…Fragment; without it
        // findViewById finds no list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    @Test
    public void satelitesArgentina_estrellaGuardaYQuitaLaClave_filaAbreLaPagina() {
        activity.muestroSatelitesFragment();
        RecyclerView rv = lista(R.id.rvSatelites);
        assertEquals(List.of("Argentina - Infrarrojo", "Argentina - Visible", "Norte - Infrarrojo", "Centro - Infrarrojo"),
                nombres(rv, R.id.txtNombreProducto));

        // Row 1 is "Argentina - Visible", whose key is sat_arg_vis.
        rv.getChildAt(1).findViewById(R.id.chkFavoritoProducto).performClick();
        assertEquals("Argentina - Visible", favoritos.getString("sat_arg_vis", null));
        rv.getChildAt(1).findViewById(R.id.chkFavoritoProducto).performClick();
        assertFalse(favoritos.contains("sat_arg_vis"));

        rv.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the latest
        // start.
        Intent abierto = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        assertEquals("https://www.smn.gob.ar/satelite", abierto.getDataString());
    }

    @Test
    public void radares_estrellaMarcadaSegunFavoritos_filaAbreLaPagina() {
        // Saved before the fragment is shown, so the row is bound with its star already checked.
        favoritos.edit().putString("radar_parana", "Radar Paran\u00e1").commit();
        activity.muestroRadaresFragment();
        RecyclerView rv = lista(R.id.rvRadares);
        assertEquals(List.of("Radar Anguil", "Radar Paran\u00e1", "Radar Pergamino"), nombres(rv, R.id.txtNombreProducto));

        android.widget.CheckBox estrella = rv.getChildAt(1).findViewById(R.id.chkFavoritoProducto);
        assertTrue(estrella.isChecked());
        estrella.performClick();
        assertFalse(favoritos.contains("radar_parana"));
        // Row 2, Radar Pergamino, starts unchecked, so this tap adds radar_pergamino.
        rv.getChildAt(2).findViewById(R.id.chkFavoritoProducto).performClick();
        assertTrue(favoritos.contains("radar_pergamino"));

        rv.getChildAt(2).performClick();
        // The Radar Pergamino row opens the INTA radar site.
        assertEquals("http://radar.inta.gob.ar/", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

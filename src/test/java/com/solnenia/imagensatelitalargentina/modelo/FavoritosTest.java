/*
 * Drives MainActivity's favourites list as a user would. It stars one radar row and one satellite
 * row, and adds a forecast favourite straight into the "favoritos" preferences. It then opens the
 * list through the fab and checks each row's "title: name" text. It also checks that tapping the
 * forecast row starts AccuweatherActivity with that place's key and name, and that removing rows
 * one at a time empties the preferences until only the legend shows. Views are read only after
 * idle(), which lets the main looper run posted layout and animation work.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.MainActivity;
import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronostico.AccuweatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

/** The favourites screen, reached from the fab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritosTest {

    private MainActivity activity;

    @Before
    public void inicio() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void idle() {
        // idleFor moves the clock ahead two seconds and runs delayed tasks such as animations; a
        // plain idle() would run only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private void estrella(RecyclerView rv, int fila) {
        idle();
        // fila is the index among attached child views, not an adapter position, which holds here
        // because every list is short enough to be fully laid out.
        rv.getChildAt(fila).findViewById(R.id.chkFavoritoProducto).performClick();
    }

    private RecyclerView abroFavoritos() {
        activity.findViewById(R.id.fab).performClick();
        idle();
        return activity.findViewById(R.id.rvFavoritos);
    }

    private void leyendaVisible(RecyclerView rv) {
        // The empty state: both legend views visible and the list GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtLeyendaFavoritos).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgLeyendaFav).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void dosProductosYUnLugar_seQuitanUnoPorUno() {
        activity.muestroRadaresFragment();
        idle();
        // Row 0 of the radar list is Radar Anguil, which later shows as "Radar INTA: Radar
        // Anguil".
        estrella(activity.findViewById(R.id.rvRadares), 0);
        activity.muestroSMNFragment();
        idle();
        // Row 1 of this list shows up as "SMN: Satélite SMN" in the favourites.
        estrella(activity.findViewById(R.id.rvSatelites), 1);
        // As AccuweatherActivity's checkbox writes it.
        SharedPreferences favoritos = activity.getSharedPreferences("favoritos", 0);
        // The key is the place code and the value is the displayed name; apply() updates the
        // shared in-memory map at once, so the list sees it without waiting for the disk write.
        favoritos.edit().putString("7894", "C\u00f3rdoba (C\u00f3rdoba)").apply();

        RecyclerView rv = abroFavoritos();
        assertEquals(View.GONE, activity.findViewById(R.id.txtLeyendaFavoritos).getVisibility());
        // Compared as a set because filas sorts the rows, and the list's order is not what is
        // being checked.
        assertEquals(Set.of("Radar INTA: Radar Anguil", "SMN: Sat\u00e9lite SMN",
                "Pron\u00f3stico Accuweather: C\u00f3rdoba (C\u00f3rdoba)"), filas(rv));

        for (int i = 0; i < rv.getChildCount(); i++) {
            View fila = rv.getChildAt(i);
            // The forecast row is found by its "Pron" title prefix wherever it sits in the list.
            if (texto(fila, R.id.txtTituloFavorito).startsWith("Pron")) {
                fila.performClick();
            }
        }
        Intent abierto = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccuweatherActivity.class.getName(), abierto.getComponent().getClassName());
        assertEquals("7894", abierto.getStringExtra("codigo"));
        assertEquals("C\u00f3rdoba (C\u00f3rdoba)", abierto.getStringExtra("ciudad"));

        // Each pass removes whichever row is on top; quedan goes 2, 1, 0 and must equal both the
        // entries left in "favoritos" and the rows still shown.
        for (int quedan = 2; quedan >= 0; quedan--) {
            rv.getChildAt(0).findViewById(R.id.btnQuitarFavorito).performClick();
            idle();
            assertEquals(quedan, favoritos.getAll().size());
            if (quedan > 0) {
                assertEquals(quedan, filas(rv).size());
                assertEquals(View.GONE, activity.findViewById(R.id.txtLeyendaFavoritos).getVisibility());
            }
        }
        // The last removal hides the list and fades the legend in.
        leyendaVisible(rv);
    }

    @Test
    public void sinFavoritos_laLeyendaSeMuestraEnseguida() {
        // With an empty "favoritos" file the legend is visible straight after opening, without any
        // removal.
        leyendaVisible(abroFavoritos());
    }

    private static String texto(View fila, int id) {
        return ((android.widget.TextView) fila.findViewById(id)).getText().toString();
    }

    /**
     * A TreeSet sorts the rows and also merges identical ones, so two rows with the same text
     * would count once.
     */
    private static Set<String> filas(RecyclerView rv) {
        Set<String> filas = new TreeSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View fila = rv.getChildAt(i);
            filas.add(texto(fila, R.id.txtTituloFavorito) + ": " + texto(fila, R.id.txtNombreFavorito));
        }
        return filas;
    }
}

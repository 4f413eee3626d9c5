/*
 * Shows the user's saved favorites in a RecyclerView, built from every entry in the "favoritos"
 * SharedPreferences file. Each key is tried in order as a satellite, then a radar, then an SMN
 * item. If none of these match, the stored value is read as a forecast widget. The list is rebuilt
 * with a new adapter both in onCreateView and in onResume. While they run, a legend image and text
 * take the list's place when it is empty. The adapter gets controlVacioCallbacks, whose chequeo
 * method announces a removal and swaps the list for the legend once the list it receives is empty.
 */
package com.solnenia.imagensatelitalargentina;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.solnenia.imagensatelitalargentina.modelo.Favorito;
import com.solnenia.imagensatelitalargentina.modelo.ListaRadares;
import com.solnenia.imagensatelitalargentina.modelo.ListaSMN;
import com.solnenia.imagensatelitalargentina.modelo.ListaSatelites;
import com.solnenia.imagensatelitalargentina.modelo.RVAdapterFavorito;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoritoFragment extends Fragment {

    RecyclerView rView;
    private GridLayoutManager lLayout;
    private TextView txtLeyendaFav;
    private ImageView imgLeyendaFav;
    public FavoritoFragment() {
    }

    /**
     * Every call shows the removal Snackbar anchored on MainActivity's floating button. The view
     * swap happens only when the passed list has size 0.
     */
    private RVAdapterFavorito.controlVacioCallbacks controlVacioCallbacks = new RVAdapterFavorito.controlVacioCallbacks() {
        @Override
        public void chequeo(List<Favorito> lista) {
            Snackbar.make(((MainActivity) getActivity()).fab, "Se quit\u00f3 de favoritos :(", Snackbar.LENGTH_LONG)
                    .setAction("Favorito", null).show();

            if (lista.size()==0) {
                Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_transicion);
                // The listener methods are empty, so the fade has no follow-up action.
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Both legend views are made visible before the fade starts, so the fade-in is
                // seen. The same Animation instance drives both views.
                txtLeyendaFav.setVisibility(View.VISIBLE);
                imgLeyendaFav.setVisibility(View.VISIBLE);
                txtLeyendaFav.startAnimation(fadeIn);
                imgLeyendaFav.startAnimation(fadeIn);
                rView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);

        ((MainActivity) getActivity()).fab.setVisibility(View.GONE);

        List<Favorito> listaFavoritos = obtenerFavoritos();

        ///**********CARGAR LISTA FAVORITOS**********


        lLayout = new GridLayoutManager(getActivity(), 1);
        rView = (RecyclerView) view.findViewById(R.id.rvFavoritos);
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);
        txtLeyendaFav = (TextView) view.findViewById(R.id.txtLeyendaFavoritos);
        imgLeyendaFav = (ImageView) view.findViewById(R.id.imgLeyendaFav);
        // The legend starts visible from the layout. It is hidden only when favorites exist;
        // otherwise the list itself is hidden.
        if (listaFavoritos.size() != 0) {
            txtLeyendaFav.setVisibility(View.GONE);
            imgLeyendaFav.setVisibility(View.GONE);
        } else {
            rView.setVisibility(View.GONE);
        }
        RVAdapterFavorito rcAdapter = new RVAdapterFavorito(getContext(), listaFavoritos, controlVacioCallbacks);
        rView.setAdapter(rcAdapter);
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The favorites are reloaded here as well, so preference changes made while the fragment
        // was paused appear on return. Both branches set all three views explicitly, which also
        // restores the list after chequeo hid it.
        List<Favorito> listaFavoritos = obtenerFavoritos();

        ///**********CARGAR LISTA FAVORITOS**********

        if (listaFavoritos.size() != 0) {
            txtLeyendaFav.setVisibility(View.GONE);
            imgLeyendaFav.setVisibility(View.GONE);
            rView.setVisibility(View.VISIBLE);
        } else {
            txtLeyendaFav.setVisibility(View.VISIBLE);
            imgLeyendaFav.setVisibility(View.VISIBLE);
            rView.setVisibility(View.GONE);
        }
        RVAdapterFavorito rcAdapter = new RVAdapterFavorito(getContext(), listaFavoritos, controlVacioCallbacks);
        rView.setAdapter(rcAdapter);
    }

    /**
     * The list order follows the order in which the preferences map returns its entries, not any
     * sorting.
     */
    private List<Favorito> obtenerFavoritos() {
        List<Favorito> listaFavoritos = new ArrayList<>();
        ListaSatelites favoritosSatelite = new ListaSatelites();
        ListaRadares favoritosRadar = new ListaRadares();
        ListaSMN favoritosSMN = new ListaSMN();
        SharedPreferences preferences = getContext().getSharedPreferences("favoritos", Context.MODE_PRIVATE);
        Map<String, ?> todoLocal = preferences.getAll();
        for (Map.Entry<String, ?> entry : todoLocal.entrySet()) {
            Log.d("map values", entry.getKey() + ": " + entry.getValue().toString());
            // Each lookup returns null when the key is not one of its items, which passes control
            // to the next lookup.
            Favorito fav = favoritosSatelite.favSatelite(entry.getKey());
            if (fav != null) {
                listaFavoritos.add(fav);
            } else {
                //Preguntar si es de los radares:
                fav = favoritosRadar.favRadar(entry.getKey());
                if (fav != null) {
                    listaFavoritos.add(fav);
                } else {
                    //Preguntar si es de los SMN:
                    fav = favoritosSMN.favSMN(entry.getKey());
                    if (fav != null) {
                        listaFavoritos.add(fav);

                    } else {//Será un widget, preguntar si es SMN o accu:
                        // The value is split on a literal "|", escaped because split takes a
                        // regex. Trailing empty strings are dropped, so "a|" yields one part and
                        // is treated as Accuweather.
                        String[] datosFav = entry.getValue().toString().split("\\|");
                        //Preguntar si es SMN:
                        if (datosFav.length > 1) {
                            //Si es de SMN
                            String nombreFav = datosFav[1];
                            listaFavoritos.add(new Favorito(4, "Pron\u00f3stico SMN", nombreFav, "Ver datos actuales y pron\u00f3stico", R.drawable.smn, entry.getValue().toString(), entry.getKey()));
                        } else {
                            //Si es de accuweather:
                            listaFavoritos.add(new Favorito(3, "Pron\u00f3stico Accuweather", entry.getValue().toString(), "Ver datos actuales y pron\u00f3stico", R.drawable.accuweather, entry.getValue().toString(), entry.getKey()));
                        }

                    }
                }

            }
        }
        return listaFavoritos;
    }
}

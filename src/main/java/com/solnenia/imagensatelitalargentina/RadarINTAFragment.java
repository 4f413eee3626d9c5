/*
 * Lists the INTA radars returned by ListaRadares in a RecyclerView, each row bound by
 * RVAdapterRadar. The list and adapter are built anew on every onCreateView, and the fragment
 * keeps no other state.
 */
package com.solnenia.imagensatelitalargentina;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.modelo.ListaRadares;
import com.solnenia.imagensatelitalargentina.modelo.RVAdapterRadar;
import com.solnenia.imagensatelitalargentina.modelo.Radar;

import java.util.List;

public class RadarINTAFragment extends Fragment {

    private GridLayoutManager lLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recyclerview_radares, container, false);
        ListaRadares listaRadares = new ListaRadares();
        List<Radar> radarINTA = listaRadares.getRadaresINTA();

        // One span makes the grid lay out as a single vertical column.
        lLayout = new GridLayoutManager(getActivity(), 1);

        RecyclerView rView = (RecyclerView)rootView.findViewById(R.id.rvRadares);
        // Tells the RecyclerView that adapter changes do not change its own size, letting it skip
        // relayout of itself.
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);


        RVAdapterRadar adapter = new RVAdapterRadar(this.getContext(), radarINTA);
        rView.setAdapter(adapter);

        return rootView;
    }

}

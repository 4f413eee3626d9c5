package com.solnenia.imagensatelitalargentina;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.modelo.ListaSMN;
import com.solnenia.imagensatelitalargentina.modelo.RVAdapterSat;
import com.solnenia.imagensatelitalargentina.modelo.Satelite;

import java.util.List;

/**
 * Lists the SMN products from ListaSMN, with the satellite rows and the recyclerview_sat layout.
 */
public class SMNFragment extends Fragment {

    private GridLayoutManager lLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recyclerview_sat, container, false);
        ListaSMN listaSMN = new ListaSMN();
        List<Satelite> productos = listaSMN.getProductosSMN();

        // A span count of 1 gives a single vertical column.
        lLayout = new GridLayoutManager(getActivity(), 1);

        RecyclerView rView = (RecyclerView)rootView.findViewById(R.id.rvSatelites);
        // The adapter's list is built once here and not changed afterwards.
        rView.setHasFixedSize(true);
        rView.setLayoutManager(lLayout);

        RVAdapterSat rrvAdapter = new RVAdapterSat(this.getContext(), productos);
        rView.setAdapter(rrvAdapter);

        return rootView;
    }

}

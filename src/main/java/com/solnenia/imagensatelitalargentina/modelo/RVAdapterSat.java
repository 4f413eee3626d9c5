/*
 * Binds Satelite rows, including Radar and SMN products, to the product layout. Each bind reads
 * the "favoritos" preferences to set the star, then installs listeners that write changes back.
 * The preferences are therefore the only record of what is a favourite, so a removal made in
 * RVAdapterFavorito shows up the next time a row binds.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.R;

import java.util.List;

/**
 * Rows of satellite (and SMN and radar) products: the star adds or removes the product's key in the
 * "favoritos" preferences, a tap on the row opens its page.
 */
public class RVAdapterSat extends RecyclerView.Adapter<RVAdapterSat.SateliteViewHolder> {

    private Context context;
    /**
     * The wildcard lets a List of Radar be passed; the adapter only reads from the list.
     */
    private List<? extends Satelite> itemList;

    public RVAdapterSat(Context context, List<? extends Satelite> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public SateliteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_producto, parent, false);
        return new SateliteViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(SateliteViewHolder holder, int position) {
        final Satelite sat = itemList.get(position);
        holder.nombre.setText(sat.getNombre());
        holder.descripcion.setText(sat.getDescripcion());
        holder.icono.setImageResource(sat.getIcono());

        // Fetched on every bind. Only the presence of the key marks a favourite; the product name
        // is stored as its value.
        final SharedPreferences favoritos = context.getSharedPreferences("favoritos", Context.MODE_PRIVATE);
        // The listener goes before setChecked so a recycled row doesn't write the old product.
        holder.favorito.setOnCheckedChangeListener(null);
        // Because no listener is attached at this point, syncing the star here writes nothing to
        // the preferences.
        holder.favorito.setChecked(favoritos.contains(sat.getClave()));
        // The listener captures this bind's sat, and the next bind of the holder replaces both.
        holder.favorito.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stores the name under the key. Checking an already saved product just
                    // rewrites the same entry.
                    favoritos.edit().putString(sat.getClave(), sat.getNombre()).apply();
                } else {
                    // Removing a key that is not present leaves the preferences unchanged.
                    favoritos.edit().remove(sat.getClave()).apply();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens urlPagina with ACTION_VIEW. For radars that is the INTA page, not the
                // image list.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sat.getUrlPagina())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class SateliteViewHolder extends RecyclerView.ViewHolder {
        TextView nombre;
        TextView descripcion;
        ImageView icono;
        CheckBox favorito;

        public SateliteViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.txtNombreProducto);
            descripcion = (TextView) itemView.findViewById(R.id.txtDescripcionProducto);
            icono = (ImageView) itemView.findViewById(R.id.imgProducto);
            favorito = (CheckBox) itemView.findViewById(R.id.chkFavoritoProducto);
        }
    }
}

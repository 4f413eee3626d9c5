/*
 * Binds Favorito rows and handles their two actions. A tap goes to abrir, which builds an
 * AccuweatherActivity intent or a browser URL depending on tipo. The remove button does four steps
 * in order: it takes the item out of itemList, deletes its key from the "favoritos" preferences,
 * animates the removal and then passes the shortened list to chequeo. The list is shared with the
 * caller, so removals change the caller's list too.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronostico.AccuweatherActivity;

import java.util.List;

/**
 * Rows of the favourites screen. A tap opens the favourite; the remove button deletes its key from
 * the "favoritos" preferences and hands the remaining list to controlVacioCallbacks.
 */
public class RVAdapterFavorito extends RecyclerView.Adapter<RVAdapterFavorito.FavoritoViewHolder> {

    /** Told after every removal, with the favourites left. */
    public interface controlVacioCallbacks {
        void chequeo(List<Favorito> lista);
    }

    private Context context;
    /**
     * Held, not copied: removals change the caller's list, and chequeo receives this same list.
     */
    private List<Favorito> itemList;
    /**
     * Called on every removal with no null check, so it must be non-null.
     */
    private controlVacioCallbacks callbacks;

    public RVAdapterFavorito(Context context, List<Favorito> itemList, controlVacioCallbacks callbacks) {
        this.context = context;
        this.itemList = itemList;
        this.callbacks = callbacks;
    }

    @Override
    public FavoritoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_favorito, parent, false);
        return new FavoritoViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(final FavoritoViewHolder holder, int position) {
        // The tap handler uses the item bound here. Removal instead reads the holder's current
        // position, because that can shift after binding.
        final Favorito fav = itemList.get(position);
        holder.titulo.setText(fav.getTitulo());
        holder.nombre.setText(fav.getNombre());
        holder.descripcion.setText(fav.getDescripcion());
        holder.icono.setImageResource(fav.getIcono());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(fav);
            }
        });

        holder.quitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals shift later rows.
                // With rows A, B and C, removing B makes C's holder report 1 instead of 2.
                int pos = holder.getAdapterPosition();
                // No position means the holder no longer maps to a row, for example during a full
                // refresh or after its own removal. Going on would remove the wrong item or throw.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Favorito quitado = itemList.remove(pos);
                // Deletes the same key that RVAdapterSat's star writes, so unchecking the star and
                // removing the row have the same effect. apply writes in the background.
                context.getSharedPreferences("favoritos", Context.MODE_PRIVATE).edit().remove(quitado.getClave()).apply();
                // Called after the list removal, so the item count already matches what the
                // adapter is told.
                notifyItemRemoved(pos);
                // Runs last, so the callback sees the list and the adapter already updated.
                callbacks.chequeo(itemList);
            }
        });
    }

    /** Accuweather places open their forecast, SMN forecasts the SMN page of the place, products their page. */
    private void abrir(Favorito fav) {
        Intent intent;
        if (fav.getTipo() == 3) {
            intent = new Intent(context, AccuweatherActivity.class);
            // codigo carries the stored key; ciudad carries the "Name (Area)" value.
            intent.putExtra("codigo", fav.getClave());
            intent.putExtra("ciudad", fav.getValor());
        } else if (fav.getTipo() == 4) {
            // The value is "id|name".
            String id = fav.getValor().split("\\|")[0];
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.smn.gob.ar/pronostico/?loc=" + id));
        } else {
            // Tipos 1, 2 and 5, and any unknown tipo, reach this branch and open valor as a URL.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fav.getValor()));
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class FavoritoViewHolder extends RecyclerView.ViewHolder {
        TextView titulo;
        TextView nombre;
        TextView descripcion;
        ImageView icono;
        ImageButton quitar;

        public FavoritoViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView) itemView.findViewById(R.id.txtTituloFavorito);
            nombre = (TextView) itemView.findViewById(R.id.txtNombreFavorito);
            descripcion = (TextView) itemView.findViewById(R.id.txtDescripcionFavorito);
            icono = (ImageView) itemView.findViewById(R.id.imgFavorito);
            quitar = (ImageButton) itemView.findViewById(R.id.btnQuitarFavorito);
        }
    }
}

/*
 * Feeds a RecyclerView with one row per daily forecast. The row layout is inflated once per
 * holder, the holder caches the five views, and each bind copies day, date, icon, maximum and
 * minimum from the forecast at that position.
 */
package com.solnenia.imagensatelitalargentina.utilidades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.PronosticoDiario;

import java.util.List;

/** Days of the forecast on the home screen: day, date, icon and max/min. */
public class AdaptadorPronosticoInicioRecycler extends RecyclerView.Adapter<AdaptadorPronosticoInicioRecycler.InicioViewHolder> {

    /**
     * Kept as given, not copied, and the row count follows this list; a change to it shows only
     * after the adapter is notified.
     */
    private final List<PronosticoDiario> pronosticos;
    private final Context context;

    public AdaptadorPronosticoInicioRecycler(List<PronosticoDiario> pronosticos, Context context) {
        this.pronosticos = pronosticos;
        this.context = context;
    }

    /**
     * Looks the views up once, so scrolling rebinds a row without searching its views again.
     */
    static class InicioViewHolder extends RecyclerView.ViewHolder {
        TextView dia, fecha, maxima, minima;
        ImageView icono;

        InicioViewHolder(View v) {
            super(v);
            dia = v.findViewById(R.id.txtDiaInicio);
            fecha = v.findViewById(R.id.txtFechaInicio);
            icono = v.findViewById(R.id.imgIconoInicio);
            maxima = v.findViewById(R.id.txtMaxInicio);
            minima = v.findViewById(R.id.txtMinInicio);
        }
    }

    @Override
    public InicioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent gives the row its layout parameters; attachToRoot stays false because the
        // RecyclerView adds the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.fila_pronostico_inicio, parent, false);
        return new InicioViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InicioViewHolder holder, int position) {
        PronosticoDiario p = pronosticos.get(position);
        holder.dia.setText(p.getDia());
        holder.fecha.setText(p.getFecha());
        holder.icono.setImageDrawable(p.getIconoDia());
        holder.maxima.setText(p.getMaxima());
        holder.minima.setText(p.getMinima());
    }

    @Override
    public int getItemCount() {
        return pronosticos.size();
    }
}

/*
 * Turns a list of PronosticoDiario into rows, one per day in list order. Each item already holds
 * display-ready texts, the day and night icons, and a separate wind arrow and angle for each half
 * of the day, so binding only assigns values. The list is held, not copied.
 */
package com.solnenia.imagensatelitalargentina.pronostico;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.PronosticoDiario;

import java.util.List;

/** Rows of the daily forecast: day, date, day and night icons, max/min, wind and rain. */
public class AdaptadorPronosticoRecycler extends RecyclerView.Adapter<AdaptadorPronosticoRecycler.DiaViewHolder> {

    /**
     * final: the adapter always shows this same list object.
     */
    private final List<PronosticoDiario> pronosticos;

    public AdaptadorPronosticoRecycler(List<PronosticoDiario> pronosticos) {
        this.pronosticos = pronosticos;
    }

    static class DiaViewHolder extends RecyclerView.ViewHolder {
        TextView dia, fecha, maxima, minima, vientoDia, vientoNoche, precipitacion;
        /**
         * Two icon and arrow pairs: the day half and the night half each have their own.
         */
        ImageView iconoDia, iconoNoche, flechaDia, flechaNoche;

        DiaViewHolder(View v) {
            super(v);
            dia = v.findViewById(R.id.txtDiaProno);
            fecha = v.findViewById(R.id.txtFechaProno);
            maxima = v.findViewById(R.id.txtMaxProno);
            minima = v.findViewById(R.id.txtMinProno);
            iconoDia = v.findViewById(R.id.imgIconoDiaProno);
            iconoNoche = v.findViewById(R.id.imgIconoNocheProno);
            flechaDia = v.findViewById(R.id.imgVientoDiaProno);
            vientoDia = v.findViewById(R.id.txtVientoDiaProno);
            flechaNoche = v.findViewById(R.id.imgVientoNocheProno);
            vientoNoche = v.findViewById(R.id.txtVientoNocheProno);
            precipitacion = v.findViewById(R.id.txtLluviaProno);
        }
    }

    @Override
    public DiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_pronostico_dia, parent, false);
        return new DiaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DiaViewHolder holder, int position) {
        PronosticoDiario p = pronosticos.get(position);
        holder.dia.setText(p.getDia());
        holder.fecha.setText(p.getFecha());
        holder.maxima.setText(p.getMaxima());
        holder.minima.setText(p.getMinima());
        holder.iconoDia.setImageDrawable(p.getIconoDia());
        // Day and night icons are set separately, so a row can show sun by day and a cloud by
        // night.
        holder.iconoNoche.setImageDrawable(p.getIconoNoche());
        // The arrow drawable is shared by every row, so the view turns, not the drawable.
        holder.flechaDia.setImageDrawable(p.getVientoDiaIcono());
        // Turned clockwise by the day angle; for example 180 turns the arrow upside down. Setting
        // it on every bind clears a recycled row's old angle.
        holder.flechaDia.setRotation(p.getVientoDiaGrados());
        holder.vientoDia.setText(p.getVientoDia());
        holder.flechaNoche.setImageDrawable(p.getVientoNocheIcono());
        // The night arrow uses its own angle, independent of the day arrow.
        holder.flechaNoche.setRotation(p.getVientoNocheGrados());
        holder.vientoNoche.setText(p.getVientoNoche());
        holder.precipitacion.setText(p.getPrecipitacion());
    }

    @Override
    public int getItemCount() {
        return pronosticos.size();
    }
}

/*
 * Turns a list of PronosticoHorario into cells, one per item in list order. Each item already
 * carries display-ready strings, drawables and a wind angle, so binding is plain assignment with
 * no formatting here. The list is held, not copied, so later changes to it show only after the
 * adapter is notified.
 */
package com.solnenia.imagensatelitalargentina.pronostico;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.pronostico.accuweather.model.PronosticoHorario;

import java.util.List;

/** Cells of the hourly forecast strip: hour, icon, temperature, wind and rain. */
public class AdaptadorPronosticoHorarioRecycler extends RecyclerView.Adapter<AdaptadorPronosticoHorarioRecycler.HoraViewHolder> {

    /**
     * final: the adapter always shows this same list object.
     */
    private final List<PronosticoHorario> pronosticos;

    public AdaptadorPronosticoHorarioRecycler(List<PronosticoHorario> pronosticos) {
        this.pronosticos = pronosticos;
    }

    static class HoraViewHolder extends RecyclerView.ViewHolder {
        TextView hora, temperatura, viento, precipitacion;
        ImageView icono, flecha;

        HoraViewHolder(View v) {
            super(v);
            hora = v.findViewById(R.id.txtHoraProno);
            icono = v.findViewById(R.id.imgIconoHoraProno);
            temperatura = v.findViewById(R.id.txtTempHoraProno);
            flecha = v.findViewById(R.id.imgVientoHoraProno);
            viento = v.findViewById(R.id.txtVientoHoraProno);
            precipitacion = v.findViewById(R.id.txtLluviaHoraProno);
        }
    }

    @Override
    public HoraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_pronostico_hora, parent, false);
        return new HoraViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HoraViewHolder holder, int position) {
        PronosticoHorario p = pronosticos.get(position);
        holder.hora.setText(p.getHora());
        // Set on every bind, so a recycled cell never keeps the previous hour's icon.
        holder.icono.setImageDrawable(p.getIcono());
        holder.temperatura.setText(p.getTemperatura());
        // The arrow drawable is shared by every cell, so the view turns, not the drawable.
        holder.flecha.setImageDrawable(p.getVientoIcono());
        // The angle goes straight to setRotation, which turns clockwise: 90 gives a quarter turn.
        // Setting it on every bind resets a recycled cell's old angle.
        holder.flecha.setRotation(p.getVientoGrados());
        holder.viento.setText(p.getViento());
        holder.precipitacion.setText(p.getPrecipitacion());
    }

    @Override
    public int getItemCount() {
        return pronosticos.size();
    }
}

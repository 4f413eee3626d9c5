/*
 * RecyclerView adapter that binds AlertasEnComun entries into card rows. onBindViewHolder fills
 * the texts and hides the zones and description lines when they are empty. It colours the title by
 * tipo and tints the card when a notification named the entry. The two notification inputs are set
 * once in the constructor and read on every bind. itemList is held, not copied.
 */
package com.solnenia.imagensatelitalargentina.modelo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.R;
import com.solnenia.imagensatelitalargentina.alerta.modelo.AlertasEnComun;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the alerts screen. The entries a notification named stand out: every alert (tipo 1)
 * when it came from the alerts notification, the notices whose ids the notices notification
 * carried.
 */
public class RVAdapterAlertas extends RecyclerView.Adapter<RVAdapterAlertas.AlertaViewHolder> {

    private Context context;
    private List<AlertasEnComun> itemList;
    /**
     * A Boolean, not a boolean: null counts as false through Boolean.TRUE.equals.
     */
    private Boolean alertasNotif;
    /**
     * Ids of tipo 2 entries to highlight. It may be null, which highlights none.
     */
    private ArrayList<Integer> avisosNotif;

    public RVAdapterAlertas(Context context, List<AlertasEnComun> itemList, Boolean alertasNotif, ArrayList<Integer> avisosNotif) {
        this.context = context;
        this.itemList = itemList;
        this.alertasNotif = alertasNotif;
        this.avisosNotif = avisosNotif;
    }

    @Override
    public AlertaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.fila_alerta, parent, false);
        return new AlertaViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(AlertaViewHolder holder, int position) {
        AlertasEnComun alerta = itemList.get(position);
        holder.titulo.setText(alerta.getTitulo());
        // Tipo 1 titles are red; every other tipo uses the primary dark colour.
        holder.titulo.setTextColor(ContextCompat.getColor(context, alerta.getTipo() == 1 ? R.color.rojo_sat : R.color.colorPrimaryDark));
        holder.fecha.setText(alerta.getFecha());
        holder.estado.setText(alerta.getEstado());
        // Null and empty zone lists both hide the line, so a recycled row never shows the previous
        // entry's zones.
        if (alerta.getZonas() != null && !alerta.getZonas().isEmpty()) {
            // For example, zones Norte and Sur give "Zonas: Norte, Sur".
            holder.zonas.setText("Zonas: " + TextUtils.join(", ", alerta.getZonas()));
            holder.zonas.setVisibility(View.VISIBLE);
        } else {
            holder.zonas.setVisibility(View.GONE);
        }
        holder.descripcion.setText(alerta.getDescripcion());
        // A null or empty description hides the view rather than leaving a blank line.
        holder.descripcion.setVisibility(alerta.getDescripcion() == null || alerta.getDescripcion().isEmpty() ? View.GONE : View.VISIBLE);

        // Only tipo 1 and tipo 2 can be highlighted. Tipo 1 is highlighted when alertasNotif is
        // true. Tipo 2 is highlighted when its id is in avisosNotif, compared with equals through
        // contains.
        boolean notificada = (alerta.getTipo() == 1 && Boolean.TRUE.equals(alertasNotif))
                || (alerta.getTipo() == 2 && avisosNotif != null && avisosNotif.contains(alerta.getId()));
        // Both outcomes set a colour on every bind, so a recycled card loses an old highlight.
        holder.tarjeta.setCardBackgroundColor(ContextCompat.getColor(context, notificada ? R.color.alerta_notificada : R.color.white));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class AlertaViewHolder extends RecyclerView.ViewHolder {
        CardView tarjeta;
        TextView titulo;
        TextView fecha;
        TextView estado;
        TextView zonas;
        TextView descripcion;

        public AlertaViewHolder(View itemView) {
            super(itemView);
            tarjeta = (CardView) itemView.findViewById(R.id.cvFilaAlerta);
            titulo = (TextView) itemView.findViewById(R.id.txtTituloAlerta);
            fecha = (TextView) itemView.findViewById(R.id.txtFechaAlerta);
            estado = (TextView) itemView.findViewById(R.id.txtEstadoAlerta);
            zonas = (TextView) itemView.findViewById(R.id.txtZonasAlerta);
            descripcion = (TextView) itemView.findViewById(R.id.txtDescripcionAlerta);
        }
    }
}

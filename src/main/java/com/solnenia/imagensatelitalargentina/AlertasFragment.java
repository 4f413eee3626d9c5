/*
 * Builds one combined list of weather alerts for display from three static lists held by
 * MainActivity. Entries from arraydirAlertas are tagged 1, and entries from arraydirAvisos and
 * arraydirShortterm are tagged 2. The short-term entries first have their timestamp reformatted
 * into a long date and an hour. The list, together with MainActivity's alertasNotif and
 * avisosNotif, goes to an RVAdapterAlertas on rvAlertas, and both of those fields are then set to
 * null.
 */
package com.solnenia.imagensatelitalargentina;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solnenia.imagensatelitalargentina.alerta.modelo.AlertasEnComun;
import com.solnenia.imagensatelitalargentina.modelo.RVAdapterAlertas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlertasFragment extends Fragment  {

    RVAdapterAlertas rcAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment also shows MainActivity's floating button, which FavoritoFragment hides.
        View view = inflater.inflate(R.layout.fragment_alertas, container, false);
        ((MainActivity) getActivity()).fab.setVisibility(View.VISIBLE);
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 1);
        GridLayoutManager lLayout2 = new GridLayoutManager(getActivity(), 1);
        RecyclerView rvAlertas = (RecyclerView) view.findViewById(R.id.rvAlertas);
        rvAlertas.setHasFixedSize(true);
        rvAlertas.setLayoutManager(lLayout);

        RecyclerView rvAlertasCorto = (RecyclerView) view.findViewById(R.id.rvAlertasCorto);
        rvAlertasCorto.setHasFixedSize(true);
        rvAlertasCorto.setLayoutManager(lLayout2);
        rvAlertas.setNestedScrollingEnabled(false);
        rvAlertasCorto.setNestedScrollingEnabled(false);
        // Tag 1 marks alerts and tag 2 marks avisos. The date and hour are joined with a space
        // into the single date field.
        List<AlertasEnComun> listaAlertasEnComun = new ArrayList<>();
        for (int i = 0; i < MainActivity.arraydirAlertas.size(); i++) {
            listaAlertasEnComun.add(new AlertasEnComun(1, ((MainActivity) getActivity()).arraydirAlertas.get(i).getIdAlert(), ((MainActivity) getActivity()).arraydirAlertas.get(i).getTitle(), ((MainActivity) getActivity()).arraydirAlertas.get(i).getStatus(), ((MainActivity) getActivity()).arraydirAlertas.get(i).getZonas(), ((MainActivity) getActivity()).arraydirAlertas.get(i).getDescription(), ((MainActivity) getActivity()).arraydirAlertas.get(i).getDate() + " " + ((MainActivity) getActivity()).arraydirAlertas.get(i).getHour()));
        }
        for (int i = 0; i < MainActivity.arraydirAvisos.size(); i++) {
            listaAlertasEnComun.add(new AlertasEnComun(2, ((MainActivity) getActivity()).arraydirAvisos.get(i).getIdAlert(), ((MainActivity) getActivity()).arraydirAvisos.get(i).getTitle(), ((MainActivity) getActivity()).arraydirAvisos.get(i).getStatus(), ((MainActivity) getActivity()).arraydirAvisos.get(i).getZonas(), ((MainActivity) getActivity()).arraydirAvisos.get(i).getDescription(), ((MainActivity) getActivity()).arraydirAvisos.get(i).getDate() + " " + ((MainActivity) getActivity()).arraydirAvisos.get(i).getHour()));
        }
        // Short-term timestamps are parsed and re-rendered rather than copied. The long-date and
        // hour formats use the device's default locale, while parsing uses Locale.US.
        for (int i = 0; i < MainActivity.arraydirShortterm.size(); i++) {
            String fechaCompleta = "";
            String hora= "";
            //Fecha con hora:
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz", Locale.US);
            //SDF para búsqueda de fecha corta:
            SimpleDateFormat spfFecha = new SimpleDateFormat("EEEE d 'de' MMMM 'de' yyyy");
            SimpleDateFormat spfHora = new SimpleDateFormat("HH:mm 'hs'");
            // If parsing fails, fechaCompleta and hora stay empty, so the entry's date field
            // becomes a single space.
            Date newDate = null;
            try {
                newDate = spf.parse(((MainActivity) getActivity()).arraydirShortterm.get(i).getDate());
                fechaCompleta = spfFecha.format(newDate);
                hora = spfHora.format(newDate);
            } catch (ParseException e) {
                // Sin fecha válida se muestra vacía
            }

            // Short-term entries carry no description.
            listaAlertasEnComun.add(new AlertasEnComun(2, ((MainActivity) getActivity()).arraydirShortterm.get(i).getId(), ((MainActivity) getActivity()).arraydirShortterm.get(i).getTitle(), ((MainActivity) getActivity()).arraydirShortterm.get(i).getSeverity(), ((MainActivity) getActivity()).arraydirShortterm.get(i).getZones(), "", fechaCompleta+" "+hora));
        }
        // The notification values are handed over once and then cleared. A later recreation of
        // this view passes null for both.
        rcAdapter = new RVAdapterAlertas(getContext(), listaAlertasEnComun, ((MainActivity) getActivity()).alertasNotif, ((MainActivity) getActivity()).avisosNotif);
        rvAlertas.setAdapter(rcAdapter);
        ((MainActivity) getActivity()).alertasNotif = null;
        ((MainActivity) getActivity()).avisosNotif = null;

        return view;

    }

}

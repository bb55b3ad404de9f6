/*
 * Shows the user's guide records from the local database in a list, and refreshes them from the
 * web service when the stored query time is missing or more than an hour old. onActivityCreated
 * either calls CargarList at once or starts miThreadLoadBusquedaGuias, whose worker thread posts
 * procesoLoadBusquedaGuias back through handle. That runnable replaces the table rows, stores the
 * query time and then calls CargarList. The progress dialog opened in onActivityCreated is closed
 * by CargarList or by the runnable's error branches. Row taps and row buttons open the QR, detail
 * or edit screens, and onDestroy closes the cursor and the database manager.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;
import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiciosActivity extends Fragment implements OrdenesGuiasListAdapter.customButtonListener {
    /**
     * Request code for the edit screen; onActivityResult reacts only to results that carry it.
     */
    public static final int UPDATE_GUIA = 6;
    Cursor cursordatos;
    String LoginVariable = "";
    private ListView listaGuias;
    JSONParser jParser = new JSONParser();
    JSONObject DatosArray = null;
    private DataBaseManager manager;
    /**
     * Static, so every instance of this class shares it; only the runnable writes it, with the
     * records of the last reply.
     */
    private static String[] Registros;
    private OrdenesGuiasListAdapter guiasAdapter;

    final Handler handle = new Handler();
    JSONObject json = null; // the reply that miThreadLoadBusquedaGuias's worker thread got
    /**
     * Runs through handle, so it handles the reply on the thread that built the Handler, not on
     * the thread started in miThreadLoadBusquedaGuias, which made the request.
     */
    final Runnable procesoLoadBusquedaGuias = new Runnable() {
        @Override
        public void run() {
            if (!isAdded()) {
                return; // left while the request ran: no activity, view or open database
            }
            try {
                if (json == null) {
                    ClassMensajes.DialogoProgressClose();
                    ClassMensajes.DialogoAlertSinAccion(getActivity(), "Error al consultar los datos!", ClassVariables.Empresa, "Aceptar");
                } else {
                    // The reply must hold vDATOS.iten.datos; a missing key throws JSONException,
                    // which the catch below turns into an alert.
                    JSONObject vDATOS = json.getJSONObject("vDATOS");
                    //Objeto iten
                    DatosArray = vDATOS.getJSONObject("iten");

                    LoginVariable = DatosArray.getString("datos");

                    // The service signals no rows with the text "null", which is compared as a
                    // string.
                    if (LoginVariable != null && !LoginVariable.equals("null")) {

                        //Borramos lo que esta en la tabla guias
                        manager.DeleteGuias_D();

                        // Records are separated by ^ and fields by |; for example,
                        // "A|x|...^B|y|..." gives two records, one starting with A and one with B.
                        Registros = LoginVariable.split("\\^");
                        for (int i = 0; i < Registros.length; i++) {
                            // Each record needs at least 22 fields, because indexes 0 to 21 are
                            // read. The -1 keeps trailing empty fields, which String.split would
                            // otherwise drop.
                            String[] px = Registros[i].split("\\|", -1);
                            // A record with an empty first field, such as one that starts with |,
                            // is skipped and not inserted.
                            if (!px[0].equals("")) {
                                //Insertamos en la tabla guias las guias consultadas
                                manager.InsertGuias_D(px[0], px[9], px[1], px[2], px[3], px[4], px[5], px[6], px[7], px[8], px[10], px[11], px[12], px[13], px[14], px[15], px[16], px[17], px[18], px[19], px[20], px[21]);
                            }
                        }
                        // The query time lets the next visit within the hour use the table.
                        manager.ActualizarFechaConsultaInicial("consulta");
                        // CargarList also closes the progress dialog opened in onActivityCreated.
                        CargarList("");
                    } else {
                        ClassMensajes.DialogoToast(getActivity(), "No se encontraron resultados", Toast.LENGTH_SHORT);
                        ClassMensajes.DialogoProgressClose();
                    }
                }
            } catch (JSONException jse) {
                ClassMensajes.DialogoProgressClose();
                ClassMensajes.DialogoAlertSinAccion(getActivity(), "Ocurrió un error al tratar de consultar", ClassVariables.Empresa, "Aceptar");
                jse.printStackTrace();
            }
        }
    };

    /**
     * Waits 500 ms on a worker thread, which then makes the request, off the main thread, and
     * posts the reply to handle.
     */
    protected void miThreadLoadBusquedaGuias() {
        //Consultamos los datos de usuario logueado
        String Datos = manager.DatodConfigCondultas() + "|"
                + manager.qryNroDocumento();
        final HashMap<String, String> parametros = new HashMap<>();
        // r, c and f name the remote route, class and function to call; p carries the arguments.
        parametros.put("r", "../" + ClassVariables.carpeta_servicio + "/ClassCliente");
        parametros.put("c", "ClassCliente");
        parametros.put("f", "fnConsultarGuiasBusquedaUsuarioNew");
        parametros.put("p", Datos);

        Thread mythread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    // An interrupted wait is only logged, and the request is still made.
                    ex.printStackTrace();
                }
                // json is written here on the worker thread and read by the runnable after the
                // post.
                json = jParser.makeHttpRequest(ClassVariables.url_servicio, "GET", parametros);
                handle.post(procesoLoadBusquedaGuias);
            }
        };
        mythread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the update item never shows.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_servicios, container, false);

        // Created here because onActivityCreated and CargarList use it after this method;
        // onDestroy closes it.
        manager = new DataBaseManager(getActivity());
        //Objetos Fragmanet2
        listaGuias = (ListView) view.findViewById(R.id.SMSViewMensajes);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String fechaConsulta1 = manager.getDateTime();
        String fechaConsulta2 = manager.ConsultarFechaConsultaInicial();
        // With no stored time, the current time is used, so the difference becomes 0 and a fetch
        // follows.
        if (fechaConsulta2 == null || fechaConsulta2.equals("0")) {
            fechaConsulta2 = fechaConsulta1;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If either time fails to parse, diferencia stays 0, which also leads to a fetch.
        long diferencia = 0;
        try {
            Date d1 = sdf.parse(fechaConsulta1);
            Date d2 = sdf.parse(fechaConsulta2);

            //para calcular la diferencia en milisegundos
            diferencia = d1.getTime() - d2.getTime();

            //para calcular la diferencia en segundos
            diferencia = diferencia / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For example, stored 10:00:00 and now 10:30:00 gives 1800, so the table is used; now
        // 11:00:01 gives 3601, so the service is called. A stored time later than now gives a
        // negative value, which also uses the table.
        if (diferencia <= 3600 && diferencia != 0) {
            //carga el list view desde bd
            ClassMensajes.DialogoProgressOpen(getActivity(), "Actualizando Datos", false, false);
            CargarList("");
        } else {
            //Si se cumplen las condiciones hace el llamdo para traer los datos actualizados
            ClassMensajes.DialogoProgressOpen(getActivity(), "Actualizando Datos", false, false);
            miThreadLoadBusquedaGuias();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_servicios, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int idde = item.getItemId();
        if (idde == R.id.action_update) {
            // Stores the text "null" as the query time; if it is read back as that text, parsing
            // fails in onActivityCreated, diferencia stays 0 and the next visit fetches.
            manager.ActualizarFechaConsultaInicial("null");
            manager.ActualizarUbicacionFramento("ServiciosActivity");

            Intent intent = new Intent();
            intent.setClass(getActivity(), PanelActivity.class);
            startActivity(intent);
            // Ends the host activity so that the newly started panel replaces it.
            getActivity().finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void CargarList(String idorden) {

        // idorden is not used; the query always runs with an empty filter.
        cursordatos = manager.ConsultarGuias_DBusqueda("");

        if (cursordatos.getCount() > 0) {
            // getView() is non-null only while the view exists, which holds when this is reached
            // from onActivityCreated or from the runnable after its isAdded check.
            TextView nomensajes = (TextView) getView().findViewById(R.id.textsinmensaje);
            nomensajes.setVisibility(View.INVISIBLE);

            // Each call builds a new adapter over the new cursor, and the cursordatos field now
            // points to it.
            guiasAdapter = new OrdenesGuiasListAdapter(getActivity(), cursordatos, "S");
            guiasAdapter.setCustomButtonListner(this);
            listaGuias.setAdapter(guiasAdapter);
            listaGuias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's code is read from its textdescripcion view, not from the
                    // cursor.
                    String cod = ((TextView) view.findViewById(R.id.textdescripcion)).getText().toString();
                    String permiso = manager.VerQRguiaNew(cod);
                    // "N" sends the user to the QR screen; any other value opens the detail
                    // screen.
                    if (permiso.equals("N")) {
                        Intent intent = new Intent();
                        intent.putExtra("guia", cod);
                        intent.setClass(getActivity(), GuiaQRActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("guia", cod);
                        intent.setClass(getActivity(), DetalleGuiaActivity.class);
                        startActivity(intent);
                    }
                }
            });
            guiasAdapter.notifyDataSetChanged();
        } else {
            TextView nomensajes = (TextView) getView().findViewById(R.id.textsinmensaje);
            nomensajes.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the dialog closes whether or not rows were found.
        ClassMensajes.DialogoProgressClose();
    }

    @Override
    public void onButtonClickListner(String id, String opcion) {

        // An empty id is ignored. "imageeditar" opens the edit screen for a result, and "qr" opens
        // the QR screen.
        if (!id.equals("")) {
            if (opcion.equals("imageeditar")) {
                Intent intent = new Intent();
                intent.putExtra("guia", id);
                intent.setClass(getActivity(), GuiaEditActivity.class);
                startActivityForResult(intent, UPDATE_GUIA);
            }

            if (opcion.equals("qr")) {
                Intent intent = new Intent();
                intent.putExtra("guia", id);
                intent.setClass(getActivity(), GuiaQRActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The edit screen must return extras with a status; only "done" triggers the refresh
        // below.
        if (requestCode == UPDATE_GUIA && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            //Consultamos el estado de la consulta
            String status = bundle.getString("status");
            if (status.equals("done")) {
                String guia = bundle.getString("mensaje");

                // The stored query time is set to "null", as in onOptionsItemSelected, before the
                // dialog that leads back to PanelActivity.
                manager.ActualizarFechaConsultaInicial("null");
                ClassMensajes.DialogoAlertCerrarActivity(getActivity(), guia, "Servicio Actualizado", "Aceptar", "PanelActivity");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the manager whose database it reads.
        if (cursordatos != null) {
            cursordatos.close();
        }
        if (manager != null) {
            manager.close();
        }
    }
}

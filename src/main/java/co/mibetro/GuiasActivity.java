/*
 * Searches delivery guides in two ways. With option GUIA, the typed or scanned number opens
 * DetalleGuiaActivity directly. With the other three options, a GET request runs on a worker
 * thread and stores its reply in the json field, and procesoLoadBusquedaGuias unpacks it on
 * handle's thread. That runnable replaces the local guide table with the returned records, and
 * CargarList shows them through GuiasListAdapter from a database cursor. OpcionBusqueda, set by
 * the radio group or forced by a scan, decides the path. DataBaseManager is opened in onCreateView
 * and closed, together with the cursor, in onDestroy.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.Intents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuiasActivity extends Fragment implements View.OnClickListener {

    private ListView listaGuias;
    private Handler handler = new Handler();
    private GuiasListAdapter guiasAdapter;
    private ImageView Button_search, imageButtonBusqueda;

    private EditText formatTxt;
    private DataBaseManager manager;
    Cursor cursordatos;
    String OpcionBusqueda = "GUIA";
    String DesdeCodigoBarras = "N";
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    public static final int REQUEST_CODE = 0;
    String RunnableInicio, RunnableFin;
    ClassMensajes ClassMensajes = new ClassMensajes();
    String LoginVariable = "";
    JSONParser jParser = new JSONParser();
    JSONArray DatosPeticion = null;
    JSONArray DatosPeticionUno = null;
    JSONObject DatosArray = null;
    JSONObject json = null; // the reply that miThreadLoadBusquedaGuias's worker thread got
    private static String[] Registros;
    private RadioGroup rdgGrupo;
    final Handler handle = new Handler();

    /**
     * Waits 500 ms on a worker thread, which then sends the search, off the main thread, and posts
     * its reply to handle, which handles it on the thread that created this fragment.
     */
    protected void miThreadLoadBusquedaGuias(String min, String max) {

        // The range bounds are kept in fields; onClick always passes "0" and "10".
        RunnableInicio = min;
        RunnableFin = max;

        // p carries the stored configuration string, then the range, the search option and the
        // typed text, all joined with "|". For option DIRECCION and text "Calle 5" the tail is
        // "|0|10|DIRECCION|Calle 5". The parameters are built on the calling thread, so the
        // EditText is not read from the worker.
        String Datos = manager.DatodConfigCondultas();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("r", "../" + ClassVariables.carpeta_servicio + "/ClassCliente");
        params.put("c", "ClassCliente");
        params.put("f", "fnConsultarGuiasBusqueda");
        params.put("p", Datos + "|" +
                RunnableInicio + "|" + RunnableFin + "|" + OpcionBusqueda +
                "|" + formatTxt.getText().toString());

        final Thread miThreadProgress = new Thread() {
            @Override
            public void run() {
                try {
                    // An interruption only cuts the pause short; the request is still sent.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                json = jParser.makeHttpRequest(ClassVariables.url_servicio, "GET", params);
                // json is assigned before the post, so the runnable reads this reply.
                handle.post(procesoLoadBusquedaGuias);
            }
        };
        miThreadProgress.start();
    }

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
                    // The reply must hold vDATOS.iten.datos as a string; a missing key lands in
                    // the JSONException branch.
                    JSONObject vDatos = json.getJSONObject("vDATOS");
                    DatosArray = vDatos.getJSONObject("iten");

                    LoginVariable = DatosArray.getString("datos");

                    // A datos value equal to the text "null" counts as no results: the progress
                    // dialog closes and the local table keeps its earlier rows.
                    if (LoginVariable == null || LoginVariable.equals("null")) {
                        ClassMensajes.DialogoToast(getActivity(), "No se encontraron resultados", Toast.LENGTH_SHORT);
                        ClassMensajes.DialogoProgressClose();
                    } else {

                        // Old rows are deleted first, so the table, and the list built from it,
                        // hold only this search's records.
                        manager.DeleteGuias();
                        // Records are separated by "^" and the fields inside a record by "|".
                        Registros = LoginVariable.split("\\^");

                        for (int i = 0; i < Registros.length; i++) {

                            // Limit -1 keeps trailing empty fields: "A|B||" gives four fields
                            // instead of two, so indices up to 19 stay in range when trailing
                            // values are blank. Records with an empty first field are skipped.
                            // Field 9 is passed as the second argument, ahead of fields 1 to 8.
                            String explode[] = Registros[i].split("\\|", -1);
                            if (!explode[0].equals(""))
                                manager.InsertGuias(explode[0], explode[9], explode[1], explode[2], explode[3], explode[4], explode[5], explode[6], explode[7], explode[8], explode[10], explode[11], explode[12], explode[13], explode[14], explode[15], explode[16], explode[17], explode[18], explode[19]);
                        }

                        // CargarList reads the rows just written and closes the progress dialog.
                        CargarList("");

                    }

                }
            } catch (JSONException e) {
                // Any malformed reply closes the dialog and shows an alert without touching the
                // local table.
                ClassMensajes.DialogoProgressClose();
                ClassMensajes.DialogoAlertSinAccion(getActivity(), "Ocurrió un error al tratar de ingresar", ClassVariables.Empresa, "Aceptar");
                e.printStackTrace();
            }

        }
    };

    public GuiasActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute items to the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_guias, container, false);

        // Opened here per view creation and closed in onDestroy.
        manager = new DataBaseManager(getActivity());

        listaGuias = (ListView) view.findViewById(R.id.SMSViewMensajes);

        formatTxt = (EditText) view.findViewById(R.id.txResult);
        rdgGrupo = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Maps the checked radio button to the option string sent in p; GUIA holds until the user
        // changes the selection.
        rdgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.RbOpcion1) {
                    OpcionBusqueda = "GUIA";
                } else if (checkedId == R.id.RbOpcion2) {
                    OpcionBusqueda = "DESTINATARIO";
                } else if (checkedId == R.id.RbOpcion3) {
                    OpcionBusqueda = "DIRECCION";
                } else if (checkedId == R.id.RbOpcion4) {
                    OpcionBusqueda = "ID_CL";
                }

            }
        });

        // Boton que abre el lector de codigos
        imageButtonBusqueda = (ImageView) view.findViewById(R.id.imageButtonBusqueda);
        imageButtonBusqueda.setOnClickListener(this);

        Button_search = (ImageView) view.findViewById(R.id.Button_search);
        Button_search.setOnClickListener(this);

        // Hides the soft keyboard so the screen opens without it covering the list.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(formatTxt.getWindowToken(), 0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Button_search:
                // Text shorter than four characters, empty included, is rejected with a toast and
                // no search.
                if (formatTxt.getText().toString().equals("") || formatTxt.getText().toString().length() < 4) {
                    ClassMensajes.DialogoToast(getActivity(), "No se puede buscar; texto muy corto", Toast.LENGTH_SHORT);
                } else {

                    // GUIA opens the detail screen straight from the text, with no request and no
                    // list.
                    if (OpcionBusqueda.equals("GUIA")) {
                        Intent pasaDatos = new Intent();
                        pasaDatos.putExtra("guia", formatTxt.getText().toString());
                        pasaDatos.setClass(getActivity(), DetalleGuiaActivity.class);
                        startActivity(pasaDatos);
                    }

                    if (!OpcionBusqueda.equals("GUIA")) {
						// The dialog opened here is closed by the runnable's error or empty-result
						// branch or by CargarList.
						ClassMensajes.DialogoProgressOpen(getActivity(), "Buscando guias", false, false);
                        miThreadLoadBusquedaGuias("0", "10");
                    }

                }
                break;
            case R.id.imageButtonBusqueda:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reset on every result, cancelled scans included; it becomes "S" only after a successful
        // scan.
        DesdeCodigoBarras = "N";

        switch (requestCode) {
            case REQUEST_CODE:
                if (Activity.RESULT_OK == resultCode) {
                    formatTxt.setText(data.getStringExtra(Intents.Scan.RESULT));
                    // Forcing GUIA before performClick routes the scanned code through onClick's
                    // search branch, which opens the detail screen when the code has at least four
                    // characters.
                    OpcionBusqueda = "GUIA";
                    DesdeCodigoBarras = "S";

                    Button_search.performClick();
                }
                break;
        }

    }

    public void CargarList(String Contenedor) {

        // Reads the local table filled by procesoLoadBusquedaGuias; the cursor stays open for the
        // adapter and is closed in onDestroy.
        cursordatos = manager.ConsultarGuiasBusqueda("");

        if (cursordatos.getCount() > 0) {

            // "S" makes the adapter show each row's order with an "OP:" prefix.
            guiasAdapter = new GuiasListAdapter(getActivity(), cursordatos, "S");
            listaGuias.setAdapter(guiasAdapter);

            listaGuias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                    // The adapter puts the guide number in textdescripcion, so the tapped row's
                    // view supplies the guide to open.
                    String log2 = ((TextView) v.findViewById(R.id.textdescripcion)).getText().toString();

                    Intent pasaDatos = new Intent();
                    pasaDatos.putExtra("guia", log2);
                    pasaDatos.setClass(getActivity(), DetalleGuiaActivity.class);
                    startActivity(pasaDatos);

                }
            });

            guiasAdapter.notifyDataSetChanged();

            if (OpcionBusqueda == "GUIA" && cursordatos.getCount() == 1) {
                Intent pasaDatos = new Intent();
                pasaDatos.putExtra("guia", formatTxt.getText().toString());
                pasaDatos.setClass(getActivity(), DetalleGuiaActivity.class);
                startActivity(pasaDatos);
            }

        }

        // Runs whether or not rows were found, so an empty table still ends the progress dialog.
        ClassMensajes.DialogoProgressClose();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cursor is closed before the manager that produced it.
        if (cursordatos != null) {
            cursordatos.close();
        }
        if (manager != null) {
            manager.close();
        }

    }
}

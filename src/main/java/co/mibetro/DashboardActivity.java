/*
 * A home-screen fragment that shows the configured user's name and branch, searches a typed or
 * scanned code, and sends the user to other screens. A search needs at least four characters; with
 * the default GUIA option it opens DetalleGuiaActivity with the text as the "guia" extra. Each of
 * the five tile buttons first writes a screen name through ActualizarUbicacionFramento, then
 * starts PanelActivity and finishes the host activity; DetalleGuiaActivity later reads that stored
 * name to decide where Up leads. A scan result that returns under REQUEST_CODE fills the search
 * field and starts the same search. The database manager and cursor opened in onCreateView are
 * closed in onDestroy.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class DashboardActivity extends Fragment implements View.OnClickListener {

    /**
     * The field shares its class's name; in calls such as ClassMensajes.DialogoToast the simple
     * name resolves to this instance, because Java prefers a variable over a type.
     */
    ClassMensajes ClassMensajes = new ClassMensajes();
    private DataBaseManager manager;
    private Cursor cursordatos = null;
    String GuiaCarga = "";
    String DesdeCodigoBarras = "N";
    String LoginVariable = "";
    /**
     * Holds "GUIA" or "ORDEN". It starts at GUIA, so a search made before any radio button is
     * touched is treated as a guia.
     */
    String OpcionBusqueda = "GUIA";
    final Handler handle = new Handler();
    JSONParser jParser = new JSONParser();
    JSONObject DatosArray = null;
    private static String[] Registros;
    private RadioGroup rdgGrupo;
    private EditText formatTxt;
    private ImageButton Button_servicio;
    private ImageButton Button_buscar;
    private ImageButton Button_direcciones;
    private ImageButton Button_configuracion;
    private ImageButton Button_mis_servicios;
    private ImageView Button_search;
    private ImageView imageButtonBusqueda;

    /**
     * Activity result request code.
     */
    public static final int REQUEST_CODE = 0;
    public static final int REQUEST_CODE2 = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Add EL setHasOptionsMenu(true) para mostrar las opciones de menu
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_dashboard, container, false);

        manager = new DataBaseManager(getActivity());

        TextView txtnombre = (TextView) v.findViewById(R.id.txtnombre);
        TextView txtsede = (TextView) v.findViewById(R.id.txtsede);

        rdgGrupo = (RadioGroup) v.findViewById(R.id.radioGroup);

        // Each row overwrites both labels, so when there are several configuration rows the last
        // one is shown; when there are none, the labels keep their layout text.
        cursordatos = manager.VerificarConfiguracion();
        if (cursordatos.moveToFirst()) {
            do {

                txtnombre.setText(cursordatos.getString(1));
                // The label reads "Sucursal <column 3> - Sede <column 4>" from the cursor's
                // projection.
                txtsede.setText("Sucursal " + cursordatos.getString(3) + " - Sede " + cursordatos.getString(4));

            } while (cursordatos.moveToNext());
        }

        // Only the two known button ids change the option; any other id leaves the previous value.
        rdgGrupo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.RbOpcion1) {
                    OpcionBusqueda = "GUIA";
                } else if (checkedId == R.id.RbOpcion2) {
                    OpcionBusqueda = "ORDEN";
                }
            }
        });


        formatTxt = (EditText) v.findViewById(R.id.txResult);

        Button_search = (ImageView) v.findViewById(R.id.Button_search);
        Button_search.setOnClickListener(this);

        Button_servicio = (ImageButton) v.findViewById(R.id.Button_servicio);
        Button_servicio.setOnClickListener(this);

        Button_buscar = (ImageButton) v.findViewById(R.id.Button_buscar);
        Button_buscar.setOnClickListener(this);

        Button_direcciones = (ImageButton) v.findViewById(R.id.Button_direcciones);
        Button_direcciones.setOnClickListener(this);

        Button_configuracion = (ImageButton) v.findViewById(R.id.Button_configuracion);
        Button_configuracion.setOnClickListener(this);

        Button_mis_servicios = (ImageButton) v.findViewById(R.id.Button_mis_servicios);
        Button_mis_servicios.setOnClickListener(this);


        // Asks the input method to hide any keyboard attached to the search field's window.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(formatTxt.getWindowToken(), 0);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        intent = new Intent();
        switch (v.getId()) {

            case R.id.Button_search:


                // Blank or short text stops the search with a toast. For example, "123" (length 3)
                // is rejected, while "1234" continues.
                if (formatTxt.getText().toString().equals("") || formatTxt.getText().toString().length() < 4) {
                    ClassMensajes.DialogoToast(getActivity(), "No se puede buscar; texto muy corto", Toast.LENGTH_SHORT);
                    return;
                }

                // The text is passed unchanged as the "guia" extra, which DetalleGuiaActivity
                // reads as the code to track.
                if (OpcionBusqueda.equals("GUIA")) {
                    Intent intent_in_guia = new Intent();
                    intent_in_guia.putExtra("guia", formatTxt.getText().toString());
                    intent_in_guia.setClass(getActivity(), DetalleGuiaActivity.class);

                    startActivity(intent_in_guia);


                }

                if (OpcionBusqueda.equals("ORDEN")) {
                }

                break;

            case R.id.Button_servicio:

                // The screen name is written before PanelActivity starts. DetalleGuiaActivity's Up
                // handling compares this stored value with "ServiciosActivity" and
                // "GuiasActivity".
                manager.ActualizarUbicacionFramento("SolicitarServicioActivity");

                intent.setClass(getActivity(), PanelActivity.class);
                startActivity(intent);
                // Finishing the host activity takes it off the back stack, so Back from the panel
                // does not return to it.
                getActivity().finish();

                break;

            case R.id.Button_buscar:

                manager.ActualizarUbicacionFramento("GuiasActivity");

                intent.setClass(getActivity(), PanelActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;

            case R.id.Button_direcciones:

                manager.ActualizarUbicacionFramento("DireccionesActivity");

                intent.setClass(getActivity(), PanelActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;

            case R.id.Button_mis_servicios:

                manager.ActualizarUbicacionFramento("ServiciosActivity");

                intent.setClass(getActivity(), PanelActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;

            case R.id.Button_configuracion:

                manager.ActualizarUbicacionFramento("ToolActivity");

                intent.setClass(getActivity(), PanelActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;

            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The flag is reset to "N" on every result and is set to "S" only after a successful scan.
        DesdeCodigoBarras = "N";

        // Only results for REQUEST_CODE are handled. A cancelled scan or any other request code
        // leaves the field and the option as they were.
        if (requestCode == REQUEST_CODE) {
            // When the request code is equal to the request code sent, the result code is compared
            // with the returned code sent by scanner app.
            if (Activity.RESULT_OK == resultCode) {
                // Get String data from Intent
                String returnString = intent.getStringExtra("SCAN_RESULT");
                // Set the new received text to the text_view
                formatTxt.setText(returnString);
                // Forces the guia search even when ORDEN was selected; the radio group's checked
                // button is not changed.
                OpcionBusqueda = "GUIA";
                // The performClick call that follows runs onClick with Button_search, so scanned
                // text goes through the same four-character check as typed text.
                DesdeCodigoBarras = "S";
                //Lanzar la consulta
                Button_search.performClick();
            }
        }
    }

    /*
    * Called when fragment is no longer in use.
    */

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before onCreateView assigned the cursor and
        // the manager.
        if (cursordatos != null)
            cursordatos.close();
        if (manager != null)
            manager.close();
    }
}

/*
 * Builds a delivery-request form from local database data and sends it to a remote service in up
 * to three rounds: a schedule check, a price quote, then creation of the service. The register
 * menu item calls validate, which checks the required fields and starts the exchange with
 * tipoenvio set to "HORARIO". miThreadLoadCrearServicio packs every field into one pipe-separated
 * string and sends it on a worker thread. procesoLoadLCrearServicio reads each reply on the main
 * thread and, depending on the reply and the user's choice, moves tipoenvio on to "COTIZAR" and
 * then "REGISTRAR". The fields json, tipoenvio, valor, cobertura, distancia, tiempo and
 * valor_seguro are shared between rounds, so each request carries values set by the previous
 * reply.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;
import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SolicitarServicioActivity extends Fragment {

    /**
     * Request code passed to startActivityForResult when "OTRA" is picked as pickup address.
     * onActivityResult acts only on this code.
     */
    public static final int ADD_DIRECCION = 5;

    /**
     * Created in onCreateView and closed in onDestroy. Every list, code lookup and "DISTANCIA"
     * mode check in this fragment goes through it.
     */
    private DataBaseManager manager;

    private Cursor cursordatos = null;
    private RadioGroup rdgGrupo;
    Spinner txtciudad,txtrecogida,txtdestinatarios;
    EditText txtpeso,txtseguro,txtdestinatario,txtdireccion,txtobservaciones,txtcontenido;
    CheckBox seguro,entrega24horas;
    /**
     * Spinner selections kept as text. The request later turns them into codes through the
     * manager. An empty textociudad2 means no city has been chosen, and validate rejects that.
     */
    String textociudad2="",textorecogidas2="",txtdestinatarios2="";
    /**
     * tipoentrega starts as "25", the same value the RbOpcion4 branch sets. validate overwrites
     * tipoenvio with "HORARIO" and resets valor and cobertura to "0" before any request.
     * distancia, tiempo and valor_seguro keep whatever the last quote stored.
     */
    String tipoentrega="25",text24horas="N",tipoenvio="COTIZAR",valor="0",cobertura="0",distancia="0",tiempo="0",valor_seguro="0";

    /**
     * Bound to the looper of the thread that creates the fragment. The worker thread posts
     * procesoLoadLCrearServicio through it so that the reply is handled there.
     */
    final Handler handle = new Handler();
    JSONParser jParser = new JSONParser();
    /**
     * Holds the "iten" object of the latest reply. Dialog buttons and later steps read from it
     * after the runnable returns.
     */
    JSONObject DatosArray = null;
    JSONObject json = null; // the reply that miThreadLoadCrearServicio's thread got
    private static String[] Registros;
    /**
     * LoginVariable is reused: first for the "continuar" flag, then for the recipients string or
     * the server's error text. segurominmax holds a "min|max" pair.
     */
    String LoginVariable="",segurominmax="0|0";
    /**
     * Both stay 0 until a pickup address is chosen in "DISTANCIA" mode. For example, with both at
     * 0, a typed "5000" is clamped down to "0" by miThreadLoadCrearServicio.
     */
    int smin=0,smax=0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the register button never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_solicitar_servicio, container, false);


        manager = new DataBaseManager(getActivity());

        txtciudad=(Spinner) rootView.findViewById(R.id.txtciudad);

        // The city list is queried once, with the initial tipoentrega "25". Changing the radio
        // selection does not reload it.
        String[] citys = manager.ListadoCityNew(tipoentrega,"destino25","");
        final ArrayAdapter<String> cityss = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dd_item, R.id.simple_spinner_dropdown, citys);
        txtciudad.setAdapter(cityss);
        txtciudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The chosen city's display text. CodigoCity turns it into the code sent in the
                // request.
                textociudad2 = parent.getItemAtPosition(pos).toString();
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });


        // Declared final so the pickup spinner's listener can update it.
        final TextView txtsegurominmax = (TextView) rootView.findViewById(R.id.txtsegurominmax);

        txtrecogida = (Spinner) rootView.findViewById(R.id.txtrecogida);

        String[] direccionesrecogidas =  manager.ListadoDireccionesNew();
        final ArrayAdapter<String> direccionrecogidas = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dd_item, R.id.simple_spinner_dropdown, direccionesrecogidas);
        txtrecogida.setAdapter(direccionrecogidas);
        txtrecogida.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {

                textorecogidas2 = parent.getItemAtPosition(pos).toString();
                // "OTRA" opens the add-address screen in "ADD" mode with the current tipoentrega.
                // textorecogidas2 stays "OTRA" until onActivityResult replaces it with the new
                // address.
                if (textorecogidas2.equals("OTRA"))
                {
                    Intent it = new Intent();
                    it.putExtra("TIPO", "ADD");
                    it.putExtra("tipoentrega", tipoentrega);
                    it.setClass(getActivity(), DireccionesAddEditActivity.class);
                    startActivityForResult(it, ADD_DIRECCION);
                }
                else
                {
                    // The mode is read from the database on each selection. Only "DISTANCIA"
                    // applies per-address insurance bounds.
                    if (manager.Datostipodiligencias().equals("DISTANCIA"))
                    {
                        // The lookup returns "min|max" for the chosen address. For example,
                        // "2000|500000" gives smin 2000 and smax 500000, and the insurance field
                        // is prefilled with 2000.
                        segurominmax = manager.SeguroMinMaxCiudad(textorecogidas2);
                        String arrayLst3[] = segurominmax.split("\\|");
                        smin = Integer.parseInt(arrayLst3[0]);
                        smax = Integer.parseInt(arrayLst3[1]);
                        String textsegurominmax="Todos los servicios van asegurados por el seguro minimo $ "+smin;
                        Spanned result;
                        // The two-argument fromHtml exists from API 24 (N). Older devices use the
                        // single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            result = Html.fromHtml(textsegurominmax,Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            result = Html.fromHtml(textsegurominmax);
                        }
                        txtsegurominmax.setText(result);

                        // The checkbox label shows both bounds formatted by fnDecimalFormat, so
                        // the user sees the allowed range.
                        seguro.setText("¿Cambiar valor del seguro?\nMinimo $"+ClassMensajes.fnDecimalFormat(String.valueOf(smin))+"  Maximo $"+ClassMensajes.fnDecimalFormat(String.valueOf(smax))+"");
                        txtseguro.setText(String.valueOf(smin));

                    }
                    else
                    {
                        // Outside "DISTANCIA" mode, insurance is optional and starts at 0, and the
                        // minimum-insurance notice is hidden.
                        seguro.setText("¿Desea asegurar su envío?");
                        txtseguro.setText("0");
                        txtsegurominmax.setVisibility(View.GONE);
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        txtdestinatario=(EditText) rootView.findViewById(R.id.txtdestinatario);
        txtdireccion=(EditText) rootView.findViewById(R.id.txtdireccion);
        txtdestinatarios = (Spinner) rootView.findViewById(R.id.txtdestinatarios);
        String[] destinatarios = manager.ListadoDestinatariosNew();
        final ArrayAdapter<String> dsts = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dd_item, R.id.simple_spinner_dropdown, destinatarios);
        txtdestinatarios.setAdapter(dsts);
        txtdestinatarios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                txtdestinatarios2 = parent.getItemAtPosition(pos).toString();
                // A saved recipient's data arrives as "name|address|city". textociudad2 is set
                // directly, so it holds the city before the city spinner's own listener runs after
                // setSelection.
                if (!txtdestinatarios2.equals("NUEVO DESTINATARIO")) {
                    String datosviejos = manager.DatosDestinatarioNew(txtdestinatarios2);
                    String arrayLst2[] = datosviejos.split("\\|");
                    txtdestinatario.setText(arrayLst2[0]);
                    txtdireccion.setText(arrayLst2[1]);
                    textociudad2 = arrayLst2[2];
                    txtciudad.setSelection(cityss.getPosition(arrayLst2[2]));
                } else {
                    txtdestinatario.setText("");
                    txtdireccion.setText("");
                    textociudad2 = "";
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The spinner starts on the new-recipient entry. txtdestinatarios2 is also set directly
        // because the listener only fires after layout.
        txtdestinatarios.setSelection(dsts.getPosition("NUEVO DESTINATARIO"));
        txtdestinatarios2 = "NUEVO DESTINATARIO";
        txtpeso = (EditText) rootView.findViewById(R.id.txtpeso);

        rdgGrupo = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        // Each option sets a tipoentrega code. Only "6" shows the weight field, and validate
        // requires a weight only for "6".
        rdgGrupo.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.RbOpcion1) {
                    tipoentrega="2";
                    // getView() returns the inflated root here because the listener runs after
                    // onCreateView has returned.
                    TextInputLayout til_peso = (TextInputLayout) getView().findViewById(R.id.til_peso);
                    til_peso.setVisibility(View.GONE);
                } else if (checkedId == R.id.RbOpcion2) {
                    tipoentrega="6";
                    TextInputLayout til_peso = (TextInputLayout) getView().findViewById(R.id.til_peso);
                    til_peso.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.RbOpcion3) {
                    tipoentrega="21";
                    TextInputLayout til_peso = (TextInputLayout) getView().findViewById(R.id.til_peso);
                    til_peso.setVisibility(View.GONE);
                } else if (checkedId == R.id.RbOpcion4) {
                    tipoentrega="25";
                    TextInputLayout til_peso = (TextInputLayout) getView().findViewById(R.id.til_peso);
                    til_peso.setVisibility(View.GONE);
                }
            }
        });

        txtseguro=(EditText) rootView.findViewById(R.id.txtseguro);
        seguro=(CheckBox) rootView.findViewById(R.id.seguro);
        // Toggling resets the amount to "0" and shows or hides the field. In "DISTANCIA" mode the
        // amount is then overwritten with smin, so unchecking does not drop it below the minimum.
        seguro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    txtseguro.setText("0");
                    TextInputLayout til_seguro = (TextInputLayout) getView().findViewById(R.id.til_seguro);
                    til_seguro.setVisibility(View.VISIBLE);
                }
                else{
                    txtseguro.setText("0");
                    TextInputLayout til_seguro = (TextInputLayout) getView().findViewById(R.id.til_seguro);
                    til_seguro.setVisibility(View.GONE);
                }
                if (manager.Datostipodiligencias().equals("DISTANCIA"))
                {
                    txtseguro.setText(String.valueOf(smin));
                }
            }
        });
        entrega24horas=(CheckBox) rootView.findViewById(R.id.entrega24horas);
        // The "S"/"N" flag is sent unchanged as the eighth request field.
        entrega24horas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    text24horas="S";
                }
                else{
                    text24horas="N";
                }
            }
        });

        txtobservaciones=(EditText) rootView.findViewById(R.id.txtobservaciones);
        txtcontenido=(EditText) rootView.findViewById(R.id.txtcontenido);


        TextView txtpoliticas=(TextView) rootView.findViewById(R.id.politicas);

        // The privacy-policy address comes from the database and becomes the link target.
        // LinkMovementMethod makes the link clickable inside the TextView.
        String textopolitica="Al \"Solicitar Servicio\", aceptas las Condiciones y confirmas que has leído nuestra <a target=\"_black\" href='" +
                manager.Datospoliticadatos()+
                "'>Política de datos</a>.";
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(textopolitica,Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(textopolitica);
        }
        txtpoliticas.setText(result);
        txtpoliticas.setMovementMethod(LinkMovementMethod.getInstance());


        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This menu provides btnregistrar, the only item onOptionsItemSelected acts on.
        inflater.inflate(R.menu.menu_servicio_new, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only btnregistrar starts validation.
        int id = item.getItemId();
        switch (id) {
            case R.id.btnregistrar:
            {
                validate();
                return true;
            }
        }
        return true;
    }

    /**
     * Runs two gates in order: the weight check for tipoentrega "6", then the required-field
     * check. For example, an empty city and address produce "Ingrese los datos en la  ciudad
     * dirección  son requeridos". A request starts only if both gates pass.
     */
    public void validate()   //crear servicio
    {
        String setnext="S";
        if (tipoentrega.equals("6"))
        {
            // Only the exact strings "" and "0" count as a missing weight.
            if (txtpeso.getText().toString().equals("") || txtpeso.getText().toString().equals("0"))
            {
                setnext="N";
                ClassMensajes.DialogoToast(getActivity(), "Ingrese el peso del paquete o caja", Toast.LENGTH_LONG);
            }
        }
        if (setnext.equals("S"))
        {
            String invalidos="";
            if (textociudad2.equals(""))
            {
                invalidos+=" ciudad ";
            }
            if (txtdestinatario.getText().toString().equals(""))
            {
                invalidos+=" destinatario ";
            }
            if (txtdireccion.getText().toString().equals(""))
            {
                invalidos+=" dirección ";
            }
            if (txtobservaciones.getText().toString().equals(""))
            {
                invalidos+=" Descripción de la diligencia ";
            }

            if (!invalidos.equals(""))
            {
                setnext="N";
                ClassMensajes.DialogoToast(getActivity(), "Ingrese los datos en la "+invalidos+" son requeridos", Toast.LENGTH_LONG);
            }
        }

        if (setnext.equals("S"))
        {
            ClassMensajes.DialogoProgressOpen(getActivity(),"Validando datos",false,false);
            // Each press restarts at the schedule step. valor and cobertura are cleared so this
            // step is not sent with an earlier quote's price and coverage.
            tipoenvio = "HORARIO";
            valor = "0";
            cobertura = "0";

            miThreadLoadCrearServicio();
        }

    }
    /**
     * Runs on the thread that owns handle, after miThreadLoadCrearServicio's worker thread got the
     * reply. Each call handles one step of a three-step exchange chosen by tipoenvio: "HORARIO"
     * checks the schedule, "COTIZAR" gets a price, "REGISTRAR" creates the service. Each step's
     * answer starts the next one.
     */
    final Runnable procesoLoadLCrearServicio = new Runnable() {

        public void run() {

            if (!isAdded()) {
                return; // left while the request ran: no activity, view or open database
            }
            try {
                // A null reply closes the progress dialog and shows the generic error without
                // changing tipoenvio.
                if (json == null)
                {
                    ClassMensajes.DialogoProgressClose();
                    ClassMensajes.DialogoAlertSinAccion(getActivity(),"Ocurrió un error al tratar de crear el servicio",ClassVariables.Empresa, "Aceptar");
                }
                else {

                    // The reply must contain vDATOS.iten.continuar. A missing key throws
                    // JSONException, which the catch at the end handles.
                    JSONObject vDatos=json.getJSONObject("vDATOS");
                    DatosArray = vDatos.getJSONObject("iten");
                    LoginVariable = DatosArray.getString("continuar");

                    if (LoginVariable.equals("S")) {
                        if (tipoenvio.equals("HORARIO")) {
                            ClassMensajes.DialogoProgressClose();
                            // If horario is "S", the flow goes straight to quoting. Otherwise the
                            // server's message is shown: "Continuar" quotes anyway, and "Cancelar"
                            // ends the exchange with tipoenvio still "HORARIO".
                            if (DatosArray.getString("horario").equals("S")) {
                                ClassMensajes.DialogoProgressOpen(getActivity(), "Validando datos", false, false);
                                tipoenvio = "COTIZAR";
                                miThreadLoadCrearServicio();
                            } else {
                                String mensaje = DatosArray.getString("mensaje");

                                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                                // Called on the host activity, not on the AlertDialog built here.
                                getActivity().setFinishOnTouchOutside(false);
                                dialog.setTitle("Horario");
                                dialog.setMessage(mensaje);
                                dialog.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ClassMensajes.DialogoProgressOpen(getActivity(), "Validando datos", false, false);
                                        tipoenvio = "COTIZAR";
                                        miThreadLoadCrearServicio();
                                    }
                                });
                                dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                dialog.setIcon(R.mipmap.ic_launcher);
                                AlertDialog alertDialog = dialog.create();
                                alertDialog.show();
                            }
                        } else //otro REGISTRO O COTIZACION
                            if (tipoenvio.equals("COTIZAR")) {
                            // valor, cobertura, valor_seguro, distancia and tiempo are stored in
                            // fields so the "REGISTRAR" request sends them back. valor_total and
                            // the two addresses are only displayed. The key "ditancia_kilometros"
                            // is read exactly as spelled.
                            valor_seguro=DatosArray.getString("valor_seguro");
                            valor = DatosArray.getString("valor");
                            cobertura = DatosArray.getString("cobertura");
                            String valor_total = DatosArray.getString("valor_total");
                            distancia = DatosArray.getString("ditancia_kilometros");
                            tiempo = DatosArray.getString("tiempo");
                            String porigin = DatosArray.getString("origin_addresses");
                            String pdestino = DatosArray.getString("destination_addresses");

                            ClassMensajes.DialogoProgressClose();

                            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                            getActivity().setFinishOnTouchOutside(false);
                            dialog.setTitle("Valor servicio");
                            // In "DISTANCIA" mode, the price message also shows the origin and
                            // destination addresses returned by the service.
                            if (manager.Datostipodiligencias().equals("DISTANCIA"))
                            {
                                dialog.setMessage("El valor del servicio seria de $" + valor_total + ".\n\nEl origen es " + porigin + ".\n\nEl destino "+pdestino);
                            } else {
                                dialog.setMessage("El valor del servicio seria de $" + valor_total );
                            }
                            dialog.setPositiveButton("Crear servicio", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ClassMensajes.DialogoProgressOpen(getActivity(), "Creando servicio", false, false);
                                    // Confirming moves to registration. Cancelling leaves
                                    // tipoenvio at "COTIZAR", and the next menu press restarts at
                                    // "HORARIO" through validate.
                                    tipoenvio = "REGISTRAR";
                                    miThreadLoadCrearServicio();
                                }
                            });
                            dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            dialog.setIcon(R.mipmap.ic_launcher);
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.show();
                        } else //REGISTRO
                        {
                            LoginVariable = DatosArray.getString("datosdestinatarios");

                            if (LoginVariable != "") {
                                // Records are separated by "^" and fields by "|". The -1 limit
                                // keeps trailing empty fields, so "a|b||d" still yields four
                                // entries. A record is stored only when its first two fields are
                                // non-empty.
                                Registros = LoginVariable.split("\\^");

                                for (int i = 0; i < Registros.length; i++) {
                                    String[] Datos = Registros[i].split("\\|", -1);
                                    if (!Datos[0].equals("") && !Datos[1].equals("")) {
                                        manager.InsertDestinatarios(Datos[0], Datos[1], Datos[2], Datos[3]);
                                    }
                                }
                            }

                            // Stores "null" as the initial query date and "DashboardActivity" as
                            // the saved fragment location before leaving this screen.
                            manager.ActualizarFechaConsultaInicial("null");
                            manager.ActualizarUbicacionFramento("DashboardActivity");

                            ClassMensajes.DialogoProgressClose();

                            // In "DISTANCIA" mode, the reply's "guia" is passed to PagoActivity
                            // and the host activity finishes. Otherwise the server's message is
                            // shown in a dialog that the helper ties to "PanelActivity".
                            if (manager.Datostipodiligencias().equals("DISTANCIA"))
                            {
                                Intent it = new Intent();
                                it.putExtra("guia",DatosArray.getString("guia"));
                                it.setClass(getActivity(), PagoActivity.class);
                                startActivity(it);
                                getActivity().finish();
                            }
                            else {
                                ClassMensajes.DialogoAlertCerrarActivity(getActivity(), DatosArray.getString("mensaje"), "Servicio creado", "Aceptar", "PanelActivity");
                            }
                        }
                    } else {
                        LoginVariable = DatosArray.getString("datos");
                        ClassMensajes.DialogoProgressClose();
                        ClassMensajes.DialogoAlertSinAccion(getActivity(), LoginVariable, ClassVariables.Empresa, "Aceptar");
                    }
                }
            }catch (JSONException e)
            {
                // Any missing or mistyped key in any step ends up here. It shows the same generic
                // error as a null reply.
                ClassMensajes.DialogoProgressClose();
                ClassMensajes.DialogoAlertSinAccion(getActivity(),"Ocurrió un error al tratar de crear el servicio",ClassVariables.Empresa, "Aceptar");
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds the step's request here. The background thread waits 500 ms, sends it, off the main
     * thread, and hands the reply back through handle to procesoLoadLCrearServicio.
     */
    protected void miThreadLoadCrearServicio()
    {
        // In "DISTANCIA" mode the insured amount is clamped into [smin, smax] before each request.
        // For example, with 2000 and 500000, "1500" becomes "2000" and "900000" becomes "500000".
        // parseInt expects plain digits in the field.
        if (manager.Datostipodiligencias().equals("DISTANCIA"))
        {
            if (txtseguro.getText().toString().equals("")) {
                txtseguro.setText(String.valueOf(smin)); // an emptied field insures the minimum
            }
            int nvalormaximo = Integer.parseInt(txtseguro.getText().toString());
            if (nvalormaximo < smin){
                txtseguro.setText(String.valueOf(smin));
            }
            nvalormaximo = Integer.parseInt(txtseguro.getText().toString());
            if (nvalormaximo > smax){
                txtseguro.setText(String.valueOf(smax));
            }
        }

        // Eighteen values are joined by "|" in a fixed order. tipoenvio, the eleventh, tells the
        // service which step this is. The document number and the address, city and recipient
        // codes come from the local database; the rest comes from the form and the last quote.
        String datos=manager.qryNroDocumento()+
                "|"+
                manager.CodigoDireccionNew(textorecogidas2)+
                '|'+
                manager.CodigoCity(textociudad2) +
                '|'+
                txtdestinatario.getText().toString()+
                '|'+
                txtdireccion.getText().toString()+
                '|'+
                tipoentrega+
                '|'+
                txtpeso.getText().toString()+
                '|'+
                text24horas+
                '|'+
                txtseguro.getText().toString()+
                '|'+
                txtobservaciones.getText().toString()+
                '|'+
                tipoenvio+
                '|'+
                valor+
                '|'+
                cobertura+
                '|'+
                manager.CodigoDestinatarioNew(txtdestinatarios2) +
                '|'+
                valor_seguro+
                '|'+
                txtcontenido.getText().toString()+
                '|'+
                distancia+
                '|'+
                tiempo;
        // r is the route, c the class, f the function and p the pipe-separated payload, all sent
        // as GET parameters by JSONParser.
        final HashMap params2 = new HashMap();
        params2.put("r", "../" + ClassVariables.carpeta_servicio + "/ClassCliente");
        params2.put("c", "ClassCliente");
        params2.put("f", "fnCrearServicioNew2");
        params2.put("p", datos);
        // The network call runs off the main thread. The thread waits 500 ms before sending.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getting JSON string from URL
                json = jParser.makeHttpRequest(ClassVariables.url_servicio, "GET",
                        params2);
                // The reply is written to the shared json field before the runnable is posted, so
                // procesoLoadLCrearServicio reads this step's reply on the handler's thread.
                handle.post(procesoLoadLCrearServicio);
            }
        }.start();
    }

   @Override
   public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a finished add-address result reloads the pickup list. The new adapter uses the
        // platform's simple_spinner_dropdown_item layout, and the new address, from the
        // "direccion" extra, is selected by its text. textorecogidas2 is set directly so the next
        // request uses it.
        if (requestCode == ADD_DIRECCION && resultCode == Activity.RESULT_OK && data.getExtras().getString("status").equalsIgnoreCase("done"))
        {
            String[] direccionesrecogidas =  manager.ListadoDireccionesNew();
            final ArrayAdapter<String> direccionrecogidas = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, direccionesrecogidas);
            txtrecogida.setAdapter(direccionrecogidas);
            direccionrecogidas.notifyDataSetChanged();

            String parametro1 = data.getExtras().getString("direccion");

            int spinnerPosition = direccionrecogidas.getPosition(parametro1);
            txtrecogida.setSelection(spinnerPosition);
            textorecogidas2 = parametro1;
        }

   }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Releases the database manager opened in onCreateView, and cursordatos if it was set.
        super.onDestroy();
        if (cursordatos != null) {
            cursordatos.close();
        }
        if (manager != null) {
            manager.close();
        }
    }
}

/*
 * Screen that changes the pickup and destination of an existing guia in two round trips to the
 * same remote function. onCreate loads the guia's stored addresses and cities from the local
 * database, fills two city spinners and preselects them. The update button sends the form with
 * tipoenvio "COTIZAR"; the reply's new price is shown in a dialog. Confirming switches tipoenvio
 * to "ACTUALIZAR" and sends again, now carrying the valor, cobertura, distancia and tiempo that
 * the quote reply stored in fields. The second reply finishes the activity with the server's
 * message. Cancel finishes with status "error".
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
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GuiaEditActivity extends Activity {

    private DataBaseManager manager;
    Button btnactualizar;
    Button btncancelar;
    TextView txtmensaje;

    String textociudadrecogida = "";
    String textociudaddestino;
    String tipoentrega;
    JSONParser jParser = new JSONParser();
    JSONObject DatosArray = null; //JSON
    JSONObject json = null; // the reply that miThreadLoadGuiaEditarDatos's thread1 got
    String LoginVariable = "";
    private static String[] Registros;
    /**
     * guia comes from the launching intent; tipoenvio tells which phase a request and its reply
     * belong to; valor, cobertura, distancia and tiempo start at "0" and are overwritten from the
     * quote reply, so the confirming request resends the quoted values.
     */
    String guia, tipoenvio = "COTIZAR", valor = "0", cobertura = "0", seguro = "0", distancia = "0", tiempo = "0";

    final Handler handle = new Handler();


    Spinner txtciudadrecogida, txtciudaddestino;
    EditText txtdireccionrecogida, txtdirecciondestino;

    /**
     * The pause lets the progress dialog show. thread1 then sends the request, off the main
     * thread, and the post handles the reply back on the activity's thread.
     */
    protected void miThreadLoadGuiaEditarDatos(){
        // The parameter has eleven fields: documento|tipoenvio|pickup city code|pickup
        // address|destination city code|destination address|valor|cobertura|guia|distancia|tiempo;
        // a "|" typed into an address adds one more boundary.
        String p = manager.qryNroDocumento();//documento
        p += "|" + tipoenvio;
        p += "|" + manager.CodigoCity(textociudadrecogida);
        p += "|" + txtdireccionrecogida.getText().toString();
        p += "|" + manager.CodigoCity(textociudaddestino);
        p += "|" + txtdirecciondestino.getText().toString();
        p += "|" + valor;
        p += "|" + cobertura;
        p += "|" + guia;
        p += "|" + distancia;
        p += "|" + tiempo;

        // Final so the worker thread can read it; only the function name "f" differs from the
        // address screen's request.
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("r", "../" + ClassVariables.carpeta_servicio + "/ClassCliente");
        map.put("c", "ClassCliente");
        map.put("f", "fnGuiaActualizarDatosNew");
        map.put("p", p);

        Thread thread1 = new Thread(){
            public void run(){
                try{Thread.sleep(500);}catch(InterruptedException e){e.printStackTrace();}
                // This write happens before the post, so the posted runnable sees this reply.
                json = jParser.makeHttpRequest(ClassVariables.url_servicio, "GET", map);
                handle.post(procesoLoadGuiaEditarDatos);
            }
        };
        thread1.start();
    }

    final Runnable procesoLoadGuiaEditarDatos = new Runnable() {

        @Override
        public void run() {

            if (isDestroyed()) {
                return; // left while the request ran: its database is closed
            }
            try {

                if (json == null) {
                    ClassMensajes.DialogoProgressClose();
                    ClassMensajes.DialogoAlertSinAccion(GuiaEditActivity.this, "Error al consultar los datos!",
                            ClassVariables.Empresa + "- login", "Aceptar");
                } else {

                    // The reply must hold vDATOS.iten with a "continuar" key, or JSONException
                    // leads to the generic alert below.
                    JSONObject DATOS = json.getJSONObject("vDATOS");

                    DatosArray = DATOS.getJSONObject("iten");

                    LoginVariable = DatosArray.getString("continuar");

                    if (LoginVariable.equals("S")) {

                        // tipoenvio is changed only in the dialog's confirm button, just before
                        // the second request, so "COTIZAR" here means this reply answers the
                        // quote.
                        if (tipoenvio.equals("COTIZAR")) {

                            // A "cotizar" value of "N" is answered with the no-changes alert, and
                            // the form stays open.
                            if(DatosArray.getString("cotizar").equals("N"))
                            {
                                ClassMensajes.DialogoProgressClose();
                                LoginVariable = "Error!";
                                ClassMensajes.DialogoAlertSinAccion(GuiaEditActivity.this, "No se han detectado ninguna modificación",
                                        "Error", "Aceptar");
                            }else
                            {


                                // These fields are kept, not just shown, because the confirming
                                // request puts them back into its parameter.
                                valor = DatosArray.getString("valor");
                                cobertura = DatosArray.getString("cobertura");
                                String valor_total = DatosArray.getString("valor_total");

                                String origen = "";
                                String destino = "";

                                // Distance, time and the resolved addresses are read only when
                                // Datostipodiligencias returns "DISTANCIA"; otherwise distancia
                                // and tiempo keep their earlier values, "0" until some quote sets
                                // them.
                                if(manager.Datostipodiligencias().equals("DISTANCIA")){

                                    distancia = DatosArray.getString("ditancia_kilometros");
                                    tiempo = DatosArray.getString("tiempo");
                                    origen = DatosArray.getString("origin_addresses");
                                    destino = DatosArray.getString("destination_addresses");
                                }

                                ClassMensajes.DialogoProgressClose();

                                AlertDialog.Builder builder = new AlertDialog.Builder(GuiaEditActivity.this);
                                setFinishOnTouchOutside(false);
                                builder.setTitle("Valor servicio actualizado");
                                if(manager.Datostipodiligencias().equals("DISTANCIA"))
                                    builder.setMessage("El valor del servicio actulizado seria de $" + valor_total + ".\n\nEl origen es "+origen+".\n\nEl destino "+destino);
                                else
                                    builder.setMessage("El valor del servicio actulizado seria de $" + valor_total);
                                // Confirming opens a new progress dialog and resends the same
                                // form, with tipoenvio now "ACTUALIZAR" and the quoted values.
                                builder.setPositiveButton("Actualizar servicio", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        //acá envio los datos de la nueva recogida y envio

                                        ClassMensajes.DialogoProgressOpen(GuiaEditActivity.this, "Actualizando servicio", false, false);
                                        tipoenvio = "ACTUALIZAR";
                                        miThreadLoadGuiaEditarDatos();
                                    }
                                });
                                // Cancelling only closes the dialog; tipoenvio stays "COTIZAR",
                                // and the quoted values remain in the fields until the next click
                                // resets valor and cobertura.
                                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                builder.setIcon(R.mipmap.ic_launcher);
                                builder.create().show();


                            }
                        } else {
                            // Reached only for the "ACTUALIZAR" reply; the caller gets status
                            // "done" plus the server's "mensaje" text.
                            Bundle resultado = new Bundle();
                            resultado.putString("status", "done");
                            resultado.putString("mensaje", DatosArray.getString("mensaje"));
                            Intent returnIntent = new Intent();
                            returnIntent.putExtras(resultado);
                            setResult(Activity.RESULT_OK, returnIntent);
                            //termina la activity
                            ClassMensajes.DialogoProgressClose();
                            GuiaEditActivity.this.finish();
                        }

                    } else {
                        // A "continuar" other than "S" in either phase gives the same generic
                        // alert and leaves the form open.
                        ClassMensajes.DialogoProgressClose();
                        LoginVariable = "Error!";
                        ClassMensajes.DialogoAlertSinAccion(GuiaEditActivity.this, LoginVariable,
                                "Error", "Aceptar");
                    }
                }
            } catch (JSONException e) {
                ClassMensajes.DialogoProgressClose();
                ClassMensajes.DialogoAlertSinAccion(GuiaEditActivity.this, "Ocurrió un error",
                        ClassVariables.Empresa + " - Login", "Aceptar");
                e.printStackTrace();
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guia_edit);
        setFinishOnTouchOutside(false);


        manager = new DataBaseManager(this);

        Intent intentMain;
        intentMain = getIntent();

        // ConsultarGuiaEdit must return at least five "|" fields: 0 destination address, 1
        // destination city text, 2 pickup address, 3 pickup city text, 4 tipoentrega. String.split
        // drops trailing empty strings, so the fifth field must not be empty.
        guia = intentMain.getStringExtra("guia");
        tipoentrega = "25";

        String[] informacion = manager.ConsultarGuiaEdit(guia).split("\\|");
        tipoentrega = informacion[4];

        txtciudadrecogida = (Spinner) findViewById(R.id.txtciudadrecogida);
        txtciudaddestino = (Spinner) findViewById(R.id.txtciudaddestino);
        txtdireccionrecogida = (EditText) findViewById(R.id.txtdireccionrecogida);
        txtdirecciondestino = (EditText) findViewById(R.id.txtdirecciondestino);

        // The pickup list is asked for with "origen25" and the destination list below with
        // "destino25".
        String[] ciudad =  manager.ListadoCityNew(tipoentrega, "origen25","");

        ArrayAdapter<String> adapterCiudad = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ciudad);
        txtciudadrecogida.setAdapter(adapterCiudad);
        txtciudadrecogida.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                textociudadrecogida = parent.getItemAtPosition(posicion).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ciudad =  manager.ListadoCityNew(tipoentrega, "destino25","");

        ArrayAdapter<String> adapterCiudaddestino = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ciudad);

        txtciudaddestino.setAdapter(adapterCiudaddestino);
        txtciudaddestino.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                textociudaddestino = parent.getItemAtPosition(posicion).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The stored city text must equal a spinner item exactly to be preselected, since
        // getPosition looks the text up in the adapter.
        int presition1 = adapterCiudaddestino.getPosition(informacion[1]);
        txtciudaddestino.setSelection(presition1);
        // Setting the field directly means it holds the stored city even before the spinner's
        // listener reports a selection.
        textociudaddestino =  informacion[1];
        txtdirecciondestino.setText(informacion[0]);

        int presition2 = adapterCiudad.getPosition(informacion[3]);
        txtciudadrecogida.setSelection(presition2);
        textociudadrecogida =  informacion[3];
        txtdireccionrecogida.setText(informacion[2]);


        btnactualizar = (Button) findViewById(R.id.btnactualizar);

        btnactualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClassMensajes.DialogoProgressOpen(GuiaEditActivity.this, "Validando datos", false, false);
                // Each click starts over at the quote phase; valor and cobertura go back to "0"
                // for the quote, while distancia and tiempo keep what the last quote set.
                tipoenvio = "COTIZAR";
                valor = "0";
                cobertura = "0";
                seguro= "0";
                miThreadLoadGuiaEditarDatos();

            }
        });

        btncancelar = (Button) findViewById(R.id.btncancelar);

        btncancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Bundle resultado = new Bundle();
                // Cancel also returns RESULT_OK, so the caller must check "status" to see that
                // nothing was changed.
                resultado.putString("status", "error");
                Intent returnIntent = new Intent();
                returnIntent.putExtras(resultado);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
            }
        });

    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // The posted runnable checks isDestroyed first because the database is closed here.
        if(manager != null){
            manager.close();
        }
    }

}

/*
 * Screen that adds one address: it collects a city, a street address and a description and sends
 * them, with the user's document number, as one pipe-joined parameter to a remote service. On
 * success it replaces the locally stored address list with the list the service returns. onCreate
 * fills the city spinner from the local database and wires the buttons. The add button checks the
 * fields, opens a progress dialog and calls miThreadLoadRegistrarDireccion. That method's thread
 * stores the reply in json and posts procesoLoadRegistrarDireccion to handle, which reads json on
 * the main thread and either finishes with a result or shows an alert.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;
import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.app.Activity;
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
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DireccionesAddEditActivity extends Activity {

    private DataBaseManager manager;
    Spinner txtciudad;
    EditText txtdireccion;
    EditText txtdescripcion;
    Button btnactualizar;
    Button btncancelar;
    TextView txtmensaje;
    /**
     * TIPO comes from the launching intent's "TIPO" extra, and onCreate calls equals on it, so the
     * extra must be present; only the value "ADD" turns on the save path.
     */
    String TIPO, MensajeGuia;

    /**
     * Holds the text of the spinner item last reported as selected; while it is still empty the
     * add button treats the city as missing and sends nothing.
     */
    String textociudad2 = "";

    /**
     * Taken from the "tipoentrega" extra, with "25" used when the extra is missing or empty; it is
     * passed to ListadoCityNew to pick which cities the spinner offers.
     */
    String tipoentrega;
    JSONParser jParser = new JSONParser();
    JSONObject DatosArray = null; //JSON
    JSONObject json = null; // the reply that miThreadLoadRegistrarDireccion's thread1 got
    String LoginVariable = "";
    private static String[] Registros;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the worker thread run on the main thread, where views and dialogs may be touched.
     */
    final Handler handle = new Handler();

    /**
     * The 500 ms pause lets the progress dialog appear first. thread1 then sends the request, off
     * the main thread, and the reply is posted to handle, so it is handled on the thread that
     * created the activity.
     */
    protected void miThreadLoadRegistrarDireccion(){
        // The parameter is documento|0|TIPO|city code|address|description, for example
        // "123|0|ADD|" + CodigoCity(...) + "|Calle 1|Casa"; the typed texts go in unchanged, so a
        // "|" inside them adds one more field boundary.
        String p = manager.qryNroDocumento();//documento
        p += "|" + "0";//id
        p += "|" + TIPO;
        p += "|" + manager.CodigoCity(textociudad2);
        p += "|" + txtdireccion.getText().toString();
        p += "|" + txtdescripcion.getText().toString();//descripcion

        // Final so the anonymous thread can read it; "r", "c" and "f" name the remote class and
        // function, and "p" carries the joined fields.
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("r", "../" + ClassVariables.carpeta_servicio + "/ClassCliente");
        map.put("c", "ClassCliente");
        map.put("f", "fnRegistrarDireccionUsuario");
        map.put("p", p);

        Thread thread1 = new Thread(){
            public void run(){
                try{Thread.sleep(500);}catch(InterruptedException e){e.printStackTrace();}
                // This write happens before the post below, and a post makes earlier writes
                // visible to the posted runnable, so the runnable reads this reply.
                json = jParser.makeHttpRequest(ClassVariables.url_servicio, "GET", map);
                handle.post(procesoLoadRegistrarDireccion);
            }
        };
        thread1.start();
    }

    final Runnable procesoLoadRegistrarDireccion = new Runnable() {

        @Override
        public void run() {

            if (isDestroyed()) {
                return; // left while the request ran: its database is closed
            }
            try {

                if (json == null) {
                    ClassMensajes.DialogoProgressClose();
                    ClassMensajes.DialogoAlertSinAccion(DireccionesAddEditActivity.this, "Error al consultar los datos!",
                            ClassVariables.Empresa + "- login", "Aceptar");
                } else {

                    // The reply must hold vDATOS.iten with a "continuar" key; a missing key throws
                    // JSONException, which the handler at the end turns into an alert.
                    JSONObject DATOS = json.getJSONObject("vDATOS");

                    DatosArray = DATOS.getJSONObject("iten");

                    LoginVariable = DatosArray.getString("continuar");

                    if (LoginVariable.equals("S")) {

                        // Every local address is deleted before the reply's list is inserted, so
                        // the table ends up holding just the server's records rather than old rows
                        // plus new ones.
                        manager.DeleteDirecciones();

                        LoginVariable = DatosArray.getString("datosdirecciones");

                        // Records are split on "^" and fields on "|", so "1|Casa|Calle
                        // 1|X^2|Oficina|Calle 2|Y" yields two records of four fields each.
                        Registros = LoginVariable.split("\\^");

                        for (int x = 0; x < Registros.length; x++) {
                            // The -1 limit keeps trailing empty fields: "7|Casa||" gives ["7",
                            // "Casa", "", ""] instead of two elements.
                            String[] contenido = Registros[x].split("\\|", -1);

                            // A non-empty record needs at least four fields, empty ones included.
                            // Fewer throws ArrayIndexOutOfBoundsException, which the JSONException
                            // handler does not catch.
                            if (!contenido[0].equals("")) {
                                manager.InsertDirecciones(contenido[0], contenido[1], contenido[2], contenido[3]);
                            }
                        }

                        Bundle resultado = new Bundle();
                        // The caller tells a saved address from a cancel by this "status" value,
                        // since both return RESULT_OK.
                        resultado.putString("status", "done");
                        // The text the pickup list shows (ListadoDireccionesNew), for example
                        // "Casa (Calle 1, MEDELLIN, ANTIOQUIA)".
                        resultado.putString("direccion", txtdescripcion.getText().toString() + " ("+txtdireccion.getText().toString()+", "+textociudad2.replace("-", ", ")+")");
                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(resultado);
                        // The result is set before finish so it reaches the caller.
                        setResult(Activity.RESULT_OK, returnIntent);
                        //termina la activity
                        ClassMensajes.DialogoProgressClose();
                        DireccionesAddEditActivity.this.finish();

                    } else {
                        ClassMensajes.DialogoProgressClose();
                        // Any "continuar" value other than "S" shows a generic alert and leaves
                        // the form open, so the user can correct it and press add again.
                        LoginVariable = "Error!";
                        ClassMensajes.DialogoAlertSinAccion(DireccionesAddEditActivity.this, LoginVariable,
                                "Error", "Aceptar");
                    }
                }
            } catch (JSONException e) {
                ClassMensajes.DialogoProgressClose();
                ClassMensajes.DialogoAlertSinAccion(DireccionesAddEditActivity.this, "Ocurrió un error al enviar el email",
                        ClassVariables.Empresa + " - Login", "Aceptar");
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_direcciones_add_edit);
        setFinishOnTouchOutside(false);

        Intent intentMain;
        intentMain = getIntent();

        TIPO = intentMain.getStringExtra("TIPO");

        tipoentrega = intentMain.getStringExtra("tipoentrega");

        // An empty extra is treated the same as a missing one.
        if(tipoentrega == null || tipoentrega.isEmpty())
            tipoentrega = "25";

        manager = new DataBaseManager(this);

        txtmensaje = (TextView) findViewById(R.id.txtmensaje);
        txtciudad = (Spinner) findViewById(R.id.txtciudad);
        txtdireccion = (EditText) findViewById(R.id.txtdireccion);
        txtdescripcion = (EditText) findViewById(R.id.txtdescripcion);

        String[] ciudades =  manager.ListadoCityNew(tipoentrega, "origen25","");

        ArrayAdapter<String> adapterCiudad = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ciudades);
        txtciudad.setAdapter(adapterCiudad);
        txtciudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                textociudad2 = parent.getItemAtPosition(posicion).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnactualizar = (Button) findViewById(R.id.btnactualizar);

        // Only the ADD case changes the header and button text; other TIPO values keep the
        // layout's texts.
        if(TIPO.equals("ADD")){
            txtmensaje.setText("Agregar Nueva Dirección");
            btnactualizar.setText("Agregar");
        }


        btnactualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // For any TIPO other than "ADD" the click does nothing.
                if(TIPO.equals("ADD"))
                {
                    // The texts are compared raw, so an address made only of spaces counts as
                    // filled.
                    if(!textociudad2.equals("") && !txtdireccion.getText().toString().equals("") && !txtdescripcion.getText().toString().equals("")){

                        ClassMensajes.DialogoProgressOpen(DireccionesAddEditActivity.this, "Guardando datos", false, false);
                        miThreadLoadRegistrarDireccion();

                    }else{
                        ClassMensajes.DialogoToast(DireccionesAddEditActivity.this, "Todos los campos son requeridos", Toast.LENGTH_LONG);
                    }
                }
            }
        });

        btncancelar = (Button) findViewById(R.id.btncancelar);

        btncancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Bundle resultado = new Bundle();
                // Cancel also returns RESULT_OK, with "status" set to "error".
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
        // Closing here is why the posted runnable checks isDestroyed before it uses manager.
        if(manager != null){
            manager.close();
        }
    }

}

/*
 * Signs a user in: it checks connectivity and non-empty user and password, then posts both to the
 * login service on a worker thread. A runnable posted back to the main thread reads the reply. On
 * success it clears the local database, stores the configuration, addresses and recipients, and
 * returns status "done" with RESULT_OK to the screen that started it before finishing. On refusal
 * it shows the server's message and stays open for another try.
 */
package co.mibetro;

import ClassApp.ClassConecciones;
import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;
import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends Activity implements View.OnClickListener {
    EditText txtUsuasio, txtPass;
    /**
     * Reused first for the fields of the datos record, then for the address and recipient record
     * lists.
     */
    private static String[] Registros;
    private Button btnIniciarsesion;
    private DataBaseManager manager;

    // Declaramos las conecciones
    ClassConecciones ClassConecciones = new ClassConecciones();

    // Declaramos el siam mensaje
    ClassMensajes ClassMensajes = new ClassMensajes();

    ClassVariables ClassVariables = new ClassVariables();

    // Creando una varibles Cursor
    private Cursor cursordatos = null;

    // Declaramos
    JSONParser jParser = new JSONParser();
    // JSON
    JSONArray DatosPeticion = null;
    JSONArray DatosPeticionUno = null;
    JSONObject DatosArray = null;
    String LoginVariable = "";
    final Handler handle = new Handler();
    JSONObject json = null; // the reply that miThreadLoadLoginApp's worker thread got

    /**
     * Runs on the main thread once the worker has set json; only continuar equal to "S" stores
     * anything, and every path past the isDestroyed check closes the progress dialog opened in
     * onClick.
     */
    final Runnable procesoLoadLoginApp = new Runnable() {
        public void run() {
            if (isDestroyed()) {
                return; // left while the request ran: its database is closed
            }
            try {
                if (json == null) {
                    ClassMensajes.DialogoProgressClose();
                    ClassMensajes.DialogoAlertSinAccion(Login_Activity.this,
                            "Error al consultar los datos!",
                            ClassVariables.Empresa
                                    + "- login", "Aceptar");
                } else {
                    JSONObject datos = json.getJSONObject("vDATOS");
                    DatosArray = datos.getJSONObject("iten");
                    LoginVariable = DatosArray
                            .getString("continuar");
                    if (LoginVariable.equals("S")) {
                        LoginVariable = DatosArray.getString("datos");
                        // Fields 1 to 10 of the bar-separated datos record are stored and field 0
                        // is not. For "x|a|b|c|d|e|f|g|h|i|j", "x" is dropped, a to g fill the
                        // first seven arguments, six empty strings follow, and h, i, j come last.
                        Registros = LoginVariable.split("\\|", -1);
                        // The wipe has to come before the inserts below, or it would erase the
                        // data just written.
                        manager.DeleteBDSalir(); // Eliminar BD
                        manager.Insertconfiguracion(
                                Registros[1], Registros[2],
                                Registros[3], Registros[4],
                                Registros[5], Registros[6],
                                Registros[7], "", "", "", "", "", "",
                                Registros[8], Registros[9],
                                Registros[10]);
                        LoginVariable = DatosArray
                                .getString("datosdirecciones");
                        // Addresses are ^-separated records of |-separated fields; the first four
                        // fields of each go to InsertDirecciones, and records with an empty first
                        // or second field are skipped.
                        if (LoginVariable!="") {
                            Registros = LoginVariable.split("\\^");
                            for (int i = 0; i < Registros.length; ++i) {
                                String[] LoginVariableMet = Registros[i]
                                        .split("\\|", -1);
                                if (!LoginVariableMet[0].equals("")
                                        && !LoginVariableMet[1].equals("")) {
                                    manager.InsertDirecciones(
                                            LoginVariableMet[0],
                                            LoginVariableMet[1],
                                            LoginVariableMet[2],
                                            LoginVariableMet[3]);
                                }
                            }
                        }

                        LoginVariable = DatosArray
                                .getString("datosdestinatarios");
                        // Recipients use the same record format and skip rule as the addresses
                        // above.
                        if (LoginVariable != "") {
                            Registros = LoginVariable.split("\\^");
                            for (int i = 0; i < Registros.length; ++i) {
                                String[] LoginVariableMet = Registros[i]
                                        .split("\\|", -1);
                                if (!LoginVariableMet[0].equals("")
                                        && !LoginVariableMet[1].equals("")) {
                                    manager.InsertDestinatarios(
                                            LoginVariableMet[0],
                                            LoginVariableMet[1],
                                            LoginVariableMet[2],
                                            LoginVariableMet[3]);
                                }
                            }
                        }
                        Bundle bundle = new Bundle();
                        // Inicio_Activity.onActivityResult checks this "done" status before
                        // opening the panel.
                        bundle.putString("status", "done");
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // The result is set before finish so that it reaches the calling screen.
                        setResult(RESULT_OK, intent);
                        ClassMensajes.DialogoProgressClose();
                        Login_Activity.this.finish();
                    } else {
                        // On refusal, datos carries the message shown to the user, and the screen
                        // stays open for another attempt.
                        LoginVariable = DatosArray.getString("datos");
                        ClassMensajes.DialogoProgressClose();
                        ClassMensajes.DialogoAlertSinAccion(
                                Login_Activity.this, LoginVariable,
                                ClassVariables.Empresa
                                        + " - Login", "Aceptar");
                    }
                }

            } catch (JSONException e) {
                // Also reached when any expected key is missing, so a malformed reply closes the
                // dialog instead of leaving it open.
                ClassMensajes.DialogoProgressClose();
                ClassMensajes.DialogoAlertSinAccion(
                        Login_Activity.this, "Ocurrió un error al tratar de ingresar",
                        ClassVariables.Empresa+ " - Login", "Aceptar");
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends user and password joined by a bar in p, for example "ana" and "1234" become
     * "ana|1234". The worker waits 500 ms, makes the POST request, stores the reply in json and
     * posts procesoLoadLoginApp to the main-thread handler.
     */
    protected void miThreadLoadLoginApp() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", "../"
                + ClassVariables.carpeta_servicio + "/ClassLogin");
        params.put("c", "ClassLogin");
        params.put("f", "fnLoginClienteNew");
        params.put("p", txtUsuasio.getText()
                .toString()
                + "|"
                + txtPass.getText().toString());
        Thread mihilo = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt only shortens the wait and is logged; the request still goes
                    // out.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getting JSON Object, here and not on the main thread; POST keeps the
                // password out of the address
                json = jParser.makeHttpRequest(
                        ClassVariables.url_servicio, "POST", params);
                handle.post(procesoLoadLoginApp);
            }
        };
        mihilo.start();

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Quita Barra Superior App
        setContentView(R.layout.activity_login_);
        setFinishOnTouchOutside(false); // Para que no se pueda cerrar el popup cuando se toque alrededor
        manager = new DataBaseManager(this);
        txtUsuasio = (EditText) this.findViewById(R.id.txtUsuasio);
        txtPass = (EditText) this.findViewById(R.id.txtPass);
        btnIniciarsesion = (Button) this.findViewById(R.id.btnIniciarsesion);
        btnIniciarsesion.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Checks run in order: connection, then user, then password. Only when all pass does the
        // non-cancelable progress dialog open and the request start.
        if (v.getId() == R.id.btnIniciarsesion) {

            // Verificar conexion a Internnet
            if (this.ClassConecciones.verificaConexion(this)) {

                // Validar campos vacios
                if (txtUsuasio.getText().toString().equals("")) {
                    ClassMensajes.DialogoToast(this,
                            "Por favor, indica un usuario.", Toast.LENGTH_SHORT);
                } else if (txtPass.getText().toString().equals("")) {
                    ClassMensajes.DialogoToast(this,
                            "Escribe tu contraseña.", Toast.LENGTH_SHORT);
                } else {
                    ClassMensajes.DialogoProgressOpen(this,"Validando datos",false,false);
                    miThreadLoadLoginApp();
                }

            } else {
                ClassMensajes.DialogoAlertSinAccion(this,
                        "Verifique la conexión a internet para continuar",
                        ClassVariables.Empresa + " - login",
                        "Aceptar");
            }
        }

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(cursordatos!=null){cursordatos.close();}
        // Closing the database here is why the posted runnable returns early once the activity is
        // destroyed.
        if (manager != null) { manager.close(); }

    }


}

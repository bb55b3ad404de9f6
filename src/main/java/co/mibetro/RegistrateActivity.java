/*
 * Registers a new customer from a form of email, identification, name, phone, city and address.
 * The register menu item calls validate, which rejects empty fields or opens a progress dialog and
 * calls miThreadLoadRegistrar. That method sends the joined record from a worker thread and leaves
 * the reply in the json field, and procesoLoadLRegistrar reads that field on the main thread. On
 * success it replaces local data with the configuration and address rows from the reply and shows
 * a dialog naming PanelActivity; otherwise it shows the server's text or a generic error.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;
import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrateActivity extends AppCompatActivity {
    private DataBaseManager manager;//Variable base de datos
    ClassMensajes classMensajes = new ClassMensajes();
    /**
     * Assigned from the layout in onCreate; validate and miThreadLoadRegistrar read them.
     */
    Spinner txtciudad;EditText txtemail; EditText txtdireccion; EditText txtidentificacion; EditText txtnombre; EditText txcelular;
    /**
     * Name of the chosen city, converted by CodigoCity into the code sent; it starts empty, and
     * validate rejects an empty value.
     */
    String textociudad = "";

    /**
     * "S" after validate means every field has text, "N" means at least one is empty.
     */
    String passError = null;
    final Handler handle = new Handler();
    JSONParser jParser = new JSONParser();

    /**
     * Holds the "iten" object of the last reply; the success branch reads its "continuar",
     * "datos", "datosdirecciones" and "mensaje" keys.
     */
    JSONObject DatosArray = null;
    JSONObject json = null; // the reply that miThreadLoadRegistrar's worker thread got
    /**
     * Reused in turn for the "continuar", "datos" and "datosdirecciones" strings of one reply.
     */
    String LoginVariable = "";
    /**
     * Static, so it is shared by every instance of this activity; it holds first the pipe-split
     * account data and then the "^"-split address entries.
     */
    private static String[] Registros;


    /**
     * The record is read from the form here. The worker thread sleeps 500 ms and sends the
     * request, off the main thread; procesoLoadLRegistrar then handles the reply on the thread
     * that owns handle, which is the main thread because the Handler is created with the activity.
     */
    protected void miThreadLoadRegistrar() {

        // Fields are joined in a fixed order, email, identification, name, phone, city code,
        // address, so inputs "e", "i", "n", "c", "k", "d" send "e|i|n|c|k|d" when CodigoCity("k")
        // returns "k".
        String str_registro = txtemail.getText().toString()+"|"+txtidentificacion.getText().toString()+"|"+txtnombre.getText().toString()+"|"+txcelular.getText().toString()+"|"+manager.CodigoCity(textociudad)+"|"+txtdireccion.getText().toString();
        final HashMap<String, String> params = new HashMap<>();
        // Keys r, c and f are fixed for this call and p carries the record; all four go to jParser
        // with the method "GET".
        params.put("r","../"+ClassVariables.carpeta_servicio+"/ClassCliente");
        params.put("c", "ClassCliente");
        params.put("f", "fnRegistrarNew");
        params.put("p", str_registro);

        Thread hSaver = new Thread() {
            public void run() {
                try {
                    // An interrupted pause is only printed and the request is still sent.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                json = jParser.makeHttpRequest(ClassVariables.url_servicio, "GET", params);
                // json is assigned before the post, so the runnable reads this request's reply.
                handle.post(procesoLoadLRegistrar);
            }
        };

        hSaver.start();
    }

    final Runnable procesoLoadLRegistrar = new Runnable() {
        public void run() {

            if (isDestroyed()) {
                return; // left while the request ran: its database is closed
            }
            try {
                // A null reply means no usable response; the dialog is closed and the generic
                // error shown.
                if(json==null){
                    classMensajes.DialogoProgressClose();
                    classMensajes.DialogoAlertSinAccion(RegistrateActivity.this,"Ocurrió un error al tratar de registrar",ClassVariables.Empresa,"Aceptar");
                }else {
                    // A reply without vDATOS.iten or one of its keys throws JSONException, which
                    // lands in the catch below with the same generic error.
                    JSONObject obj = json.getJSONObject("vDATOS");
                    DatosArray = obj.getJSONObject("iten");

                    LoginVariable = DatosArray.getString("continuar");
                    // Only the exact value "S" counts as success; anything else shows the reply's
                    // "datos" text.
                    if (LoginVariable.equals("S")) {
                        LoginVariable = DatosArray.getString("datos");
                        // split takes a regex, hence the escaped pipe, and -1 keeps trailing
                        // empty fields. Index 0 is skipped and indices 1 to 10 are used, so the
                        // reply needs at least 11 fields; "x|a|b|c|d|e|f|g|h|i|" gives exactly 11.
                        Registros = LoginVariable.split("\\|", -1);
                        // The delete runs before the inserts; moving it after them would act on
                        // the rows just written.
                        manager.DeleteBDSalir();

                        // Takes 16 arguments: fields 1 to 7, then six empty strings, then fields 8
                        // to 10.
                        manager.Insertconfiguracion(Registros[1], Registros[2], Registros[3], Registros[4], Registros[5], Registros[6], Registros[7], "", "", "", "", "", "", Registros[8], Registros[9], Registros[10]);

                        LoginVariable = DatosArray.getString("datosdirecciones");
                        // Address entries are separated by "^" and each entry's fields by "|"; an
                        // empty "datosdirecciones" splits to one entry, "", whose first field is
                        // empty, so nothing is inserted.
                        Registros = LoginVariable.split("\\^");

                        for (int i = 0; i < Registros.length; i++) {
                            String datosString[] = Registros[i].split("\\|", -1);
                            // Entries with an empty first field are skipped; the others need at
                            // least four fields.
                            if (!datosString[0].equals("")) {
                                manager.InsertDirecciones(datosString[0], datosString[1], datosString[2], datosString[3]);
                            }
                        }
                        // Stores the dashboard as the current screen, which PanelActivity's
                        // onCreate reads when it opens.
                        manager.ActualizarUbicacionFramento("DashboardActivity");
                        classMensajes.DialogoProgressClose();
                        classMensajes.DialogoAlertCerrarActivity(RegistrateActivity.this, DatosArray.getString("mensaje"), "Registro exitoso", "Continuar", "PanelActivity");

                    } else {
                        LoginVariable = DatosArray.getString("datos");
                        classMensajes.DialogoProgressClose();
                        classMensajes.DialogoAlertSinAccion(RegistrateActivity.this, LoginVariable, ClassVariables.Empresa, "Aceptar");
                    }
                }



            } catch (JSONException e) {
                // Any JSON failure closes the dialog and shows the same generic error as a null
                // reply.
                classMensajes.DialogoProgressClose();
                classMensajes.DialogoAlertSinAccion(RegistrateActivity.this,"Ocurrió un error al tratar de registrar",ClassVariables.Empresa,"Aceptar");
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_registrate);

        // Opened and closed within onCreate, around the database reads that fill the form.
        classMensajes.DialogoProgressOpen(this,"Cargando datos", false, false);
        setTitle("Registrate");

        manager = new DataBaseManager(this);//Se llama a la base de datos

        txtciudad = (Spinner) findViewById(R.id.txtciudad);
        txtemail = (EditText) findViewById(R.id.txtemail);
        txtdireccion = (EditText) findViewById(R.id.txtdireccion);
        txtidentificacion = (EditText) findViewById(R.id.txtidentificacion);
        txtnombre = (EditText) findViewById(R.id.txtnombre);
        txcelular = (EditText) findViewById(R.id.txcelular);


        textociudad = "";
        // When no city list comes back, the spinner stays empty, the email is not prefilled and
        // textociudad stays empty, so validate rejects the form.
        String ArrayCiudad[] = manager.ListadoCityNew("25","origen25","");
        if(ArrayCiudad!=null) {
            ArrayAdapter adaptertipo = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line, ArrayCiudad);
            txtciudad.setAdapter(adaptertipo);

            txtciudad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int position, long id) {
                    // Stores the shown item's text, which CodigoCity later turns into the code
                    // sent.
                    textociudad = arg0.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Preselects the city named by ClassVariables.v_n_ciudad when that name is in the
            // list.
            int posicion3 = adaptertipo.getPosition(ClassVariables.v_n_ciudad);
            txtciudad.setSelection(posicion3);

            // This value holds until the spinner reports a selection, after which onItemSelected
            // replaces it with the selected item's text.
            textociudad = ClassVariables.v_c_ciudad;

            // Prefills the email with the one read from the device.
            String Emaildelcelular = classMensajes.getEmailAndroid(this);

            txtemail.setText(Emaildelcelular);
        }

        TextView txtViewRegister = (TextView) findViewById(R.id.politicas);

        // The link target comes from Datospoliticadatos and is placed in an anchor that
        // Html.fromHtml turns into a clickable span.
        String texto = "Al \"Solicitar Servicio\", aceptas las Condiciones y confirmas que has leído nuestra <a target=\"_black\" href='"+manager.Datospoliticadatos()+"'>Política de datos</a>.";
        // The two-argument fromHtml exists only from API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Do something for 24 and above versions
            txtViewRegister.setText(Html.fromHtml(texto, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            // do something for phones running an SDK before 24
            txtViewRegister.setText(Html.fromHtml(texto)); // or for older api
        }

        // Without LinkMovementMethod the anchor would show as styled text but not respond to taps.
        txtViewRegister.setMovementMethod(LinkMovementMethod.getInstance());

        classMensajes.DialogoProgressClose();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registrate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem itemmenu) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = itemmenu.getItemId();

        //noinspection SimplifiableIfStatement
        if (android.R.id.home == itemmenu.getItemId()) {
            // Up returns to Inicio_Activity and finishes this screen.
            Intent i = new Intent();
            i.setClass(this, Inicio_Activity.class);
            startActivity(i);
            finish();
            return true;
        }


        // Only btnregistrar starts registration; other items return true without acting.
        if (id == R.id.btnregistrar) {
            validate();
            return true;
        }



        return true;


    }

    public void validate(){

        passError = "S";
        // Each check compares with the empty string exactly, so a field holding only spaces
        // passes.
        if(textociudad.equals("")){passError="N"; }
        if(txtemail.getText().toString().equals("")){passError="N"; }
        if(txtdireccion.getText().toString().equals("")){passError="N";  }
        if(txtidentificacion.getText().toString().equals("")){passError="N"; }
        if(txtnombre.getText().toString().equals("")){passError="N";  }
        if(txcelular.getText().toString().equals("")){passError="N"; }

        // The == comparison works because passError is always set to one of the literals "S" or
        // "N" in this method, and equal string literals share one instance.
        if(passError=="N"){
            classMensajes.DialogoToast(this, "Todos los campos son requeridos", Toast.LENGTH_LONG);
        }
        else{
            // The dialog opened here is closed by procesoLoadLRegistrar on every outcome while
            // this screen lasts.
            classMensajes.DialogoProgressOpen(this,"Validando datos", false, false);
            miThreadLoadRegistrar();
        }
    }
}

/*
 * Decides on launch whether the app is already set up: a stored configuration with a non-empty
 * city opens PanelActivity at once, otherwise the start screen is shown. The start screen offers
 * four buttons: waybill search, login, rates and sign-up. When the local city check answers "N",
 * the city list is downloaded on a worker thread. The reply goes through the shared json field to
 * a runnable posted on the main thread, which stores it in the local database. The screen also
 * asks for runtime permissions, keeps the window in immersive full screen and ignores the back
 * key.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;
import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Inicio_Activity extends Activity implements View.OnClickListener {
    private ImageButton Button_iniciar;
    private ImageButton Button_registrarme;
    private ImageView Button_search;
    private ImageButton Button_tarifas;

    Cursor cursordatos;
    /**
     * Holds the records split from the last city reply; being static, it is shared by every
     * instance of this activity.
     */
    private static String[] Registros;
    private EditText formatTxt;
    /**
     * onActivityResult treats request code 0 as a scan reply and reads its text from the
     * SCAN_RESULT extra; code 1 is the login screen started from onClick.
     */
    public static final int REQUEST_CODE = 0;
    public static final int REQUEST_CODE2 = 1;
    private DataBaseManager manager;
    ClassMensajes ClassMensajes= new ClassMensajes();
    private Handler handler = new Handler();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so runnables posted to it from the worker run on the UI thread.
     */
    final Handler handle = new Handler();

    private ImageView imageButtonBusqueda;

    String RunnableFin,RunnableInicio;
    String OpcionBusqueda = "GUIA";
    String DesdeCodigoBarras = "N";
    String LoginVariable = "";
    JSONParser jParser = new JSONParser();
    JSONArray DatosPeticion = null;
    JSONArray DatosPeticionUno = null;
    JSONObject DatosArray = null;
    private View mDecorView;
    JSONObject json = null; // the reply that miThreadLoadLoginCity's worker thread got

    /**
     * Runs on the main thread after the worker has stored the reply in json. It reads
     * vDATOS.iten.continuar, and only "S" leads to storing data. On every path past the
     * isDestroyed check the progress dialog opened in onCreate is closed.
     */
    final Runnable procesoLoadLoginCity = new Runnable() {
        public void run() {
            if (isDestroyed()) {
                return; // left while the request ran: its database is closed
            }
            try {
                if (json==null)
                {
                    ClassMensajes.DialogoProgressClose();
                    ClassMensajes.DialogoAlertSinAccion(Inicio_Activity.this,"Error al consultar los datos!",ClassVariables.Empresa+ "- login", "Aceptar");
                }
                else {
                    JSONObject datos = json.getJSONObject("vDATOS");
                    DatosArray = datos.getJSONObject("iten");
                    LoginVariable = DatosArray.getString("continuar");
                    if(LoginVariable.equals("S")){
                        LoginVariable = DatosArray.getString("datoscity");
                        // datoscity holds records separated by ^, and each record holds fields
                        // separated by |; the -1 limit keeps trailing empty fields, so a record
                        // with eight bars still yields nine fields.
                        Registros = LoginVariable.split("\\^");
                        for (int i = 0; i < Registros.length; ++i) {
                            String[] LoginVariableMet = Registros[i].split("\\|", -1);
                            // An empty record, for example after a trailing ^, splits to a single
                            // "" field; the first test fails and && stops before index 1 is read.
                            if (!LoginVariableMet[0].equals("") && !LoginVariableMet[1].equals("")) {
                                manager.InsertCity2(LoginVariableMet[0],LoginVariableMet[1],LoginVariableMet[2],LoginVariableMet[3],LoginVariableMet[4],LoginVariableMet[5],LoginVariableMet[6],LoginVariableMet[7],LoginVariableMet[8]);
                            }
                        }
                        LoginVariable = DatosArray.getString("tipo_diligencias");
                        // Only tipo_diligencias is kept, passed as the fifteenth argument of a
                        // configuration row whose other fields are empty.
                        manager.Insertconfiguracion("","","","","","","","","","","","","","",LoginVariable,"");
                        ClassMensajes.DialogoProgressClose();
                    }else{
                        // When continuar is not "S", nothing is stored and no alert is shown; the
                        // dialog just closes.
                        ClassMensajes.DialogoProgressClose();
                    }
                }

            } catch (JSONException e) {
                ClassMensajes.DialogoProgressClose();
                ClassMensajes.DialogoAlertSinAccion(Inicio_Activity.this,"Ocurrió un error al tratar de ingresar", ClassVariables.Empresa+ " - Login", "Aceptar");
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the request parameters: r and c name the service class, f names the function and p is
     * empty. A worker thread then waits 500 ms, makes the GET request, stores the reply in json
     * and posts procesoLoadLoginCity, so parsing and database writes happen back on the main
     * thread.
     */
    protected void miThreadLoadLoginCity() {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("r", "../" + ClassVariables.carpeta_servicio + "/ClassCliente");
        params.put("c", "ClassCliente");
        params.put("f", "fnConsultarCity2");
        params.put("p", "");
        Thread mihilo = new Thread() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short and is logged; the request is still
                    // made.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getting JSON Object, here and not on the main thread
                json = jParser.makeHttpRequest(ClassVariables.url_servicio, "GET", params);
                handle.post(procesoLoadLoginCity);
            }
        };
        mihilo.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio_);
        mDecorView = getWindow().getDecorView();
        // Permissions are requested before the configuration check, so they are asked for on both
        // branches below.
        checkStatePermission();
        manager= new DataBaseManager(this);
        // Column 1 of the first configuration row is read as the city; both a row count above 0
        // and a non-empty city are needed to skip the start screen.
        cursordatos = manager.VerificarConfiguracion();
        int CantidadConfiguracion =   cursordatos.getCount();
        String vCity = "";
        if (cursordatos.moveToFirst()) {
            vCity = cursordatos.getString(1);
        }
        if(CantidadConfiguracion>0 && !vCity.equals("")){
            Intent intent=new Intent();
            intent.setClass(Inicio_Activity.this, PanelActivity.class);
            startActivity(intent);
            // finish removes the start screen, so back from the panel does not return here; the
            // views below are then never bound.
            finish();
        }
        else {
            formatTxt = (EditText) findViewById(R.id.txResult);
            Button_search = (ImageView) findViewById(R.id.Button_search);
            Button_search.setOnClickListener(this);
            Button_iniciar = (ImageButton) findViewById(R.id.Button_iniciar);
            Button_iniciar.setOnClickListener(this);
            Button_tarifas = (ImageButton) findViewById(R.id.Button_tarifas);
            Button_tarifas.setOnClickListener(this);
            Button_registrarme = (ImageButton) findViewById(R.id.Button_registrarme);
            Button_registrarme.setOnClickListener(this);
            //Ocultar Teclado
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(formatTxt.getWindowToken(), 0);
            // Only an "N" answer starts the download; the progress dialog is non-cancelable and
            // stays open until procesoLoadLoginCity closes it.
            String Verificado =  manager.VerificarCity();
            if(Verificado.equals("N")){
                ClassMensajes.DialogoProgressOpen(this,"Verificando datos",false,false);
                miThreadLoadLoginCity();
            }
        }

    }

    /**
     * Each button either opens another screen and finishes this one, or, for login, waits for a
     * result.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.Button_search) :

                // Requires at least four characters: "123" only shows the toast, while "1234"
                // opens DetalleGuiaActivity with that text in the guia extra.
                if ( !formatTxt.getText().toString().equals("") && formatTxt.getText().toString().length()>=4 ){
                    Intent intent=new Intent();
                    intent.putExtra("guia",formatTxt.getText().toString());
                    intent.setClass(this, DetalleGuiaActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }else{
                    ClassMensajes.DialogoToast(this, "No se puede buscar; texto muy corto",Toast.LENGTH_SHORT);
                    break;
                }
            case (R.id.Button_iniciar) :

                Intent intent=new Intent();
                intent.setClass(this, Login_Activity.class);
                // Started for a result under REQUEST_CODE2, so the login outcome returns to
                // onActivityResult.
                startActivityForResult(intent, REQUEST_CODE2);
                break;
            case (R.id.Button_tarifas) :
                Intent Tarifas=new Intent();
                Tarifas.setClass(Inicio_Activity.this, TarifasActivity.class);
                startActivity(Tarifas);
                finish();
                break;
            case (R.id.Button_registrarme) :
                Intent RegistrarNew=new Intent();
                RegistrarNew.setClass(Inicio_Activity.this, RegistrateActivity.class);
                startActivity(RegistrarNew);
                finish();
                break;
            default:   break;
        }
    }

    /**
     * DesdeCodigoBarras is reset to "N" on every result and set to "S" only for a successful scan.
     * A back press on the login screen gives RESULT_CANCELED, so neither branch runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DesdeCodigoBarras = "N";
        if (requestCode == REQUEST_CODE && RESULT_OK == resultCode) {
            formatTxt.setText(data.getStringExtra("SCAN_RESULT"));
            OpcionBusqueda = "GUIA";
            DesdeCodigoBarras = "S";
            // performClick sends the scanned text through the same length check as a typed search.
            Button_search.performClick();
        }
        else if (REQUEST_CODE2 == requestCode && RESULT_OK == resultCode) {
            String StatusUpdate = data.getExtras().getString("status");
            // Login_Activity puts "done" in the status extra after a successful login; the check
            // ignores case.
            if(StatusUpdate.equalsIgnoreCase("done")){
                manager.ActualizarUbicacionFramento("DashboardActivity");
                Intent intent=new Intent();
                intent.setClass(this, PanelActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    public void onDestroy(){
        super.onDestroy();
        // Once the database is closed here, procesoLoadLoginCity must not write to it, hence its
        // isDestroyed check.
        if (cursordatos != null) { cursordatos.close(); }
        if (manager != null) { manager.close(); }

    }

    /**
     * Ties the requestPermissions calls below to the matching case in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @TargetApi(Build.VERSION_CODES.M)
    private void checkStatePermission() {
        List<String> permissionsNeeded = new ArrayList<String>();
        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, android.Manifest.permission.GET_ACCOUNTS))
            permissionsNeeded.add("Cuentas");
        if (!addPermission(permissionsList, android.Manifest.permission.READ_CONTACTS))
            permissionsNeeded.add("Contactos");
        if (!addPermission(permissionsList, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            permissionsNeeded.add("Almacenamiento");
        if (!addPermission(permissionsList, android.Manifest.permission.CAMERA))
            permissionsNeeded.add("Camara");

        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "Es necesario conceder acceso a " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                                return;
                            }
                        });
                // Returning here means the request is made only from the dialog's OK button.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
            return;
        }
        return;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
            {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(android.Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Ask again while any permission is still denied
                if (perms.get(android.Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                } else {
                    checkStatePermission();
                }
            }
            break;
            default: {
                // Request codes other than 124 go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            final int flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            mDecorView.setSystemUiVisibility(flag);
        }
    }

    /**
     * Empty on purpose in effect: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}

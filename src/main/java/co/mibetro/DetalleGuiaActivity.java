/*
 * Shows the tracking page for one guia inside a WebView. The code comes from the "guia" intent
 * extra, is shown as the title "#<code>", and is appended to a tracking URL on
 * ClassVariables.url_servicio_curier. For Up navigation it reads the stored screen name: it
 * finishes back to the previous screen for the services and guias lists, and otherwise opens
 * Inicio_Activity.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;

import BrataLix.DataBaseManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class DetalleGuiaActivity extends AppCompatActivity {

    private DataBaseManager manager;
    ClassMensajes ClassMensajes = new ClassMensajes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the Up arrow; presses on it arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_detalle_guia);

        manager = new DataBaseManager(this);

        // DashboardActivity's search sets this extra. If it is absent, Codigo is null, and string
        // concatenation turns it into "null" in both the title and the URL.
        String Codigo = getIntent().getStringExtra("guia");

        this.setTitle("#" + Codigo);

        ClassMensajes.DialogoProgressOpen(this, "Cargando Tarifas", false, false);

        // For code "1234" the URL is the base URL followed by
        // "/a/tracking.php?print=N&movil=S&id=1234"; the code is appended exactly as received.
        String weburl = ClassVariables.url_servicio_curier + "/a/tracking.php?print=N&movil=S&id=" + Codigo;

        WebView ventana = (WebView) findViewById(R.id.webViewDetalleGuia);

        WebSettings ajustesVentana = ventana.getSettings();
        // Activar JavaScript
        ajustesVentana.setJavaScriptEnabled(true);
        // Activar almacenamiento Web local
        ajustesVentana.setDomStorageEnabled(true);
        // Activar modo de anchura por defecto
        ajustesVentana.setLoadWithOverviewMode(true);
        ajustesVentana.setUseWideViewPort(true);
        // Activar el zoom incluido
        ajustesVentana.setBuiltInZoomControls(true);
        // Activar el acceso a los Web Plugins
        ajustesVentana.setPluginState(WebSettings.PluginState.ON);

        ventana.loadUrl(weburl);

        ClassMensajes.DialogoProgressClose();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The manager is created in onCreate, so the check only matters if onCreate failed before
        // assigning it.
        if (manager != null) { manager.close(); }
    }

    /**
     * Set the home button action
     *
     * @param item MenuItem
     * @return true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Framento must be non-null, because equals is called on it. Any value other than the two
        // list screens, including an empty string, leads to a new Inicio_Activity. Every other
        // menu item also returns true and is consumed.
        if (android.R.id.home == item.getItemId()) {
            String Framento = manager.ConsultarUbicacionFramento();

            if (Framento.equals("ServiciosActivity") || Framento.equals("GuiasActivity")) {
                finish();
                return true;
            } else {
                Intent detailIntent = new Intent();
                detailIntent.setClass(this, Inicio_Activity.class);
                startActivity(detailIntent);
                finish();
                return true;
            }
        } else
            return true;
    }
}

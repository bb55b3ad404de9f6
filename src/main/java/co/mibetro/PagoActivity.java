/*
 * Shows the payment page for one guia in a WebView. onCreate reads "guia" from the launching
 * Intent, puts it in the title and in the page's query string under
 * ClassVariables.url_servicio_pagos, and loads that page with JavaScript and DOM storage on. The
 * Up button starts PanelActivity and finishes this screen.
 */
package co.mibetro;

import ClassApp.ClassMensajes;
import ClassApp.ClassVariables;

import BrataLix.DataBaseManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PagoActivity extends AppCompatActivity {
    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private DataBaseManager manager;//Variable base de datos
    ClassMensajes classMensajes = new ClassMensajes();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        // Reuses the activity_detalle_guia layout, which holds the webViewDetalleGuia view loaded
        // below.
        setContentView(R.layout.activity_detalle_guia);
        manager = new DataBaseManager(this);//Se llama a la base de datos

        Intent puente = getIntent();
        final String guia = puente.getStringExtra("guia");

        setTitle("#"+guia);

        classMensajes.DialogoProgressOpen(this,"Cargando Tarifas", false, false);

        // The guia is appended as it stands, so guia "123" gives a path ending
        // "/siammcotizador/pago.php?guia=123".
        String url = ClassVariables.url_servicio_pagos+"/siammcotizador/pago.php?guia="+guia;
        WebView webView = (WebView) findViewById(R.id.webViewDetalleGuia);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(url);
        // Returning false lets the WebView load followed links itself instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        classMensajes.DialogoProgressClose();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (manager != null) { manager.close(); }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem itemmenu) {

        int id = itemmenu.getItemId();

        // Only the Up button acts; every other item returns true without doing anything.
        if (android.R.id.home == itemmenu.getItemId()) {
            Intent i = new Intent();
            i.setClass(this, PanelActivity.class);
            startActivity(i);
            finish();
            return true;
        }
        return true;
    }

}

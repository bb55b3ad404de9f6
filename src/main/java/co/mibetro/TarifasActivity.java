/*
 * Shows the rates web page in a WebView with JavaScript and DOM storage enabled, inside a screen
 * whose up button returns to Inicio_Activity and finishes this one.
 */
package co.mibetro;

import ClassApp.ClassMensajes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TarifasActivity extends AppCompatActivity {
    ClassMensajes classMensajes = new ClassMensajes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Muentra boton backpress
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_tarifas);
        this.setTitle("Tarifas");

        //Mostramos un dialogo en lo que el webview carga
        classMensajes.DialogoProgressOpen(this, "Cargando Tarifas", false, false);

        //Objetos
        WebView myWebView = (WebView) findViewById(R.id.webViewTarifas);
        WebSettings webSettings = myWebView.getSettings();

        // JavaScript and DOM storage are turned on before loadUrl, so the page loads with both
        // available.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        myWebView.loadUrl("https://cotizador.example/tarifas.php");

        //Cerramos el dialogo
        classMensajes.DialogoProgressClose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home item is handled; every other item also returns true, so it is consumed
        // with no action.
        switch (item.getItemId()){
            case android.R.id.home:
                Intent intent = new Intent();
                intent.setClass(this, Inicio_Activity.class);
                startActivity(intent);
                // finish() removes this screen, so going back from Inicio_Activity does not return
                // here.
                this.finish();
                return true;
        }

        return true;
    }

}

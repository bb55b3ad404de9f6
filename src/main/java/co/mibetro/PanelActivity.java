/*
 * Hosts the app's main screens as fragments inside a navigation drawer and remembers the last
 * screen chosen in the local database. onCreate reads the stored screen name through
 * ConsultarUbicacionFramento, maps it to a fragment, a title and a drawer item index, and places
 * the fragment in flContent. A drawer selection writes its name through
 * ActualizarUbicacionFramento before swapping the fragment, so the next launch reopens that
 * screen. Back closes an open drawer before leaving the activity.
 */
package co.mibetro;

import BrataLix.DataBaseManager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class PanelActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Opened in onCreate, used both to read and to store the current screen name, and closed in
     * onDestroy.
     */
    private DataBaseManager manager;//Creamos un objeto de la clase base de datos
    private Cursor cursordatos = null; //Variable cursor
    /**
     * Holds the fragment chosen at startup; onNavigationItemSelected works with its own local
     * variable instead.
     */
    Fragment fragment = null ;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_panel);
        manager = new DataBaseManager(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The stored name must match a case label exactly, and these labels are the same strings
        // that onNavigationItemSelected writes, so any rename must change both places.
        String cadenaFramento =manager.ConsultarUbicacionFramento();
        fragment = null ;
        // Indices 0 to 5 pair each screen with a drawer menu item by position, so they must stay
        // in step with the order of items in the drawer menu.
        int poscionItemMenu=0;
        switch (cadenaFramento){
            case "DashboardActivity":
                getSupportActionBar().setTitle("Inicio");
                fragment = new DashboardActivity();
                 poscionItemMenu= 0;
                break;

            case "SolicitarServicioActivity":
                getSupportActionBar().setTitle("Solicitar Servicio");
                fragment = new SolicitarServicioActivity();
                 poscionItemMenu=1;
                break;

            case "GuiasActivity":
                getSupportActionBar().setTitle("Buscar Servicios");
                fragment = new GuiasActivity();
                 poscionItemMenu=2;
                break;
            case "ServiciosActivity":
                getSupportActionBar().setTitle("Mis Servicios");
                fragment = new ServiciosActivity();
                 poscionItemMenu=3;
                break;
            case "DireccionesActivity":
                getSupportActionBar().setTitle("Mis Direcciones");
                fragment = new DireccionesActivity();
                 poscionItemMenu=4;
                break;

            case "ToolActivity":
                getSupportActionBar().setTitle("Configuración");
                fragment = new ToolActivity();
                 poscionItemMenu=5;
                break;

            // An unmatched name opens the dashboard without setting a title, and poscionItemMenu
            // stays 0, so the first drawer item is checked.
            default:
                fragment = new DashboardActivity();
        }


        // Every branch above assigns a fragment, so this block runs on each create.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // replace removes whatever fragment already sits in flContent.
            fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
            navigationView.getMenu().getItem(poscionItemMenu).setChecked(true);
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only a second press reaches the default behaviour.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Shadows the field of the same name; only this local is used in this method.
        Fragment fragment = null;

            // Each branch stores the screen name before building the fragment, which is what lets
            // onCreate reopen the same screen on the next launch.
            if (id == R.id.nav_home) {
                manager.ActualizarUbicacionFramento("DashboardActivity");
                fragment = new DashboardActivity();
                getSupportActionBar().setTitle("Inicio");
            } else if (id == R.id.nav_service) {
                manager.ActualizarUbicacionFramento("SolicitarServicioActivity");
                fragment = new SolicitarServicioActivity();
                getSupportActionBar().setTitle("Solicitar Servicios");
            } else if (id == R.id.nav_bus_service) {
                manager.ActualizarUbicacionFramento("GuiasActivity");
                fragment = new GuiasActivity();
                getSupportActionBar().setTitle("Buscar Servicios");
            }
            else if (id == R.id.nav_mis_servicios) {
                manager.ActualizarUbicacionFramento("ServiciosActivity");
                fragment = new ServiciosActivity();
                getSupportActionBar().setTitle("Mis Servicios");
            }

            else if (id == R.id.nav_direcciones) {
                manager.ActualizarUbicacionFramento("DireccionesActivity");
                fragment = new DireccionesActivity();
                getSupportActionBar().setTitle("Mis Direcciones");
            }
            else if (id == R.id.nav_tool) {
                manager.ActualizarUbicacionFramento("ToolActivity");
                fragment = new ToolActivity();
                getSupportActionBar().setTitle("Configuración");
            }


        // commit schedules the swap on the main thread rather than performing it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Returning true marks the tapped item as the selected one in the drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onDestroy() {//Cerrar ventana
        super.onDestroy();
        // The cursor is closed before the database it was read from.
        if(cursordatos!=null){cursordatos.close();}//borramos el cursor
        if(manager!=null){manager.close();}//Cerramos la base de datos
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)//Llamamos a actividad activity para que realice la acción y el resultado lo devuelve donde se estaba
    {
        // Only forwards to the default handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

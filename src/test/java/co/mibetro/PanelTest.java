/*
 * Covers the logged-in panel: the drawer's entries, the dashboard's search and shortcuts, the
 * settings screen's version text and logout, and the payment page. Each test first logs in through
 * Escenario. Many then write the saved section name with ActualizarUbicacionFramento and build a
 * fresh panel, which opens on the section stored in the local tables.
 */
package co.mibetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7, 14 and 15: the panel's drawer, the dashboard, settings and logout, payment. */
public class PanelTest extends Escenario {

    /**
     * Built without an intent, so the section it opens depends only on what the local tables hold.
     */
    private static PanelActivity panel() {
        return Robolectric.buildActivity(PanelActivity.class).setup().get();
    }

    private static Menu cajon(PanelActivity panel) {
        return ((NavigationView) panel.findViewById(R.id.nav_view)).getMenu();
    }

    /** Taps the drawer entry that shows the given text, as a finger does. */
    private static boolean tocar(View vista, String texto) {
        if (vista instanceof TextView && texto.equals(((TextView) vista).getText().toString())) {
            for (View v = vista; v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                if (tocar(((ViewGroup) vista).getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void elCajonCambiaLaSeccionYLaReabre() throws Exception {
        PanelActivity panel = iniciarSesion();
        Menu menu = cajon(panel);
        // The drawer must list exactly these six titles in this order; index 4 is Mis Direcciones.
        String[] secciones = {"Inicio", "Solicitar Servicio", "Buscar Servicios", "Mis Servicios", "Mis Direcciones", "Configuración"};
        assertEquals(secciones.length, menu.size());
        for (int i = 0; i < secciones.length; i++) {
            assertEquals(secciones[i], menu.getItem(i).getTitle().toString());
        }
        assertTrue(tocar(panel.findViewById(R.id.nav_view), "Mis Direcciones"));
        // Idling the main looper lets the fragment change from the tap take effect before the
        // section is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(seccion(panel) instanceof DireccionesActivity);
        assertEquals("Mis Direcciones", panel.getSupportActionBar().getTitle().toString());
        assertTrue(menu.getItem(4).isChecked());

        // A new panel reopens on Mis Direcciones with its title and checked item, so the choice
        // outlives the activity.
        PanelActivity otra = panel();
        assertTrue(seccion(otra) instanceof DireccionesActivity);
        assertEquals("Mis Direcciones", otra.getSupportActionBar().getTitle().toString());
        assertTrue(cajon(otra).getItem(4).isChecked());
    }

    @Test
    public void seccionDesconocidaAbreElTableroYAtrasCierraElCajon() throws Exception {
        iniciarSesion();
        // An unknown section name makes the panel fall back to the dashboard, with the first
        // drawer item checked.
        datos().ActualizarUbicacionFramento("Otra");
        PanelActivity panel = panel();
        assertTrue(seccion(panel) instanceof DashboardActivity);
        assertTrue(cajon(panel).getItem(0).isChecked());
        DrawerLayout cajon = panel.findViewById(R.id.drawer_layout);
        // Back with the drawer open only closes it; with the drawer closed, back finishes the
        // panel. The drawer moves without animation, so its state changes at once.
        cajon.openDrawer(GravityCompat.START, false);
        panel.onBackPressed();
        assertTrue(!panel.isFinishing());
        cajon.closeDrawer(GravityCompat.START, false);
        panel.onBackPressed();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void elTableroMuestraElUsuarioYBuscaGuias() throws Exception {
        PanelActivity panel = iniciarSesion();
        View tablero = seccion(panel).getView();
        assertEquals("Laura Gomez", ((TextView) tablero.findViewById(R.id.txtnombre)).getText().toString());
        assertEquals("Sucursal PRINCIPAL - Sede MEDELLIN", ((TextView) tablero.findViewById(R.id.txtsede)).getText().toString());
        escribir(tablero, R.id.txResult, "702");
        clic(tablero, R.id.Button_search);
        assertEquals("No se puede buscar; texto muy corto", ShadowToast.getTextOfLatestToast());
        escribir(tablero, R.id.txResult, "700102");
        clic(tablero, R.id.Button_search);
        Intent detalle = shadowOf(panel).getNextStartedActivity();
        assertEquals(DetalleGuiaActivity.class.getName(), detalle.getComponent().getClassName());
        assertEquals("700102", detalle.getStringExtra("guia"));
    }

    @Test
    public void losAccesosDelTableroReabrenElPanelEnSuSeccion() throws Exception {
        iniciarSesion();
        // Buttons and sections are matched by index. Each round resets the saved section to the
        // dashboard, so every shortcut starts from the same panel. A shortcut finishes the panel,
        // starts a new one on its section and saves that class's simple name.
        int[] botones = {R.id.Button_servicio, R.id.Button_buscar, R.id.Button_mis_servicios, R.id.Button_direcciones, R.id.Button_configuracion};
        Class<?>[] secciones = {SolicitarServicioActivity.class, GuiasActivity.class, ServiciosActivity.class, DireccionesActivity.class, ToolActivity.class};
        for (int i = 0; i < botones.length; i++) {
            datos().ActualizarUbicacionFramento("DashboardActivity");
            PanelActivity panel = panel();
            clic(seccion(panel).getView(), botones[i]);
            assertTrue(panel.isFinishing());
            assertEquals(secciones[i], seccion(siguiente(panel)).getClass());
            assertEquals(secciones[i].getSimpleName(), datos().ConsultarUbicacionFramento());
        }
    }

    @Test
    public void configuracionMuestraLaVersionYCierraLaSesion() throws Exception {
        iniciarSesion();
        datos().ActualizarUbicacionFramento("ToolActivity");
        PanelActivity panel = panel();
        View ajustes = seccion(panel).getView();
        // The version line joins the app version with the device model and Android release, which
        // Robolectric supplies.
        assertEquals("Versión 1.7.2\nRobolectric - " + Build.MODEL + "\nAndroid " + Build.VERSION.RELEASE,
                ((TextView) ajustes.findViewById(R.id.txtversion)).getText().toString());
        ListView lista = ajustes.findViewById(R.id.listView1);
        SecurityManager anterior = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager and the rest of the run
        // proceed. checkExit throws, so the System.exit that ends the logout surfaces as a
        // SecurityException carrying the exit status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permiso) {
            }

            @Override
            public void checkExit(int estado) {
                throw new SecurityException("exit " + estado);
            }
        });
        try {
            // The first item of the settings list is the logout.
            lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
            fail("the logout ends the process");
        } catch (SecurityException salida) {
            assertEquals("exit 0", salida.getMessage());
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests run
            // without this one.
            System.setSecurityManager(anterior);
        }
        // The logout leaves exactly one non-empty backup named with the mibetro.co_ prefix from
        // BackupDatabase. It also clears the stored document, keeps one address and starts the
        // panel again.
        String[] respaldos = Environment.getExternalStorageDirectory().list((carpeta, nombre) -> nombre.startsWith("mibetro.co_"));
        assertEquals(1, respaldos.length);
        assertTrue(new File(Environment.getExternalStorageDirectory(), respaldos[0]).length() > 0);
        assertEquals("", datos().qryNroDocumento());
        assertEquals(1, datos().ListadoDireccionesNew().length);
        assertEquals(PanelActivity.class.getName(), iniciada(panel));
    }

    @Test
    public void pagoCargaLaPaginaDeLaGuiaYVuelveAlPanel() throws Exception {
        iniciarSesion();
        // The payment screen takes the guide from the guia extra. Its page address is built from
        // url_servicio_pagos, which points at the local server.
        PagoActivity pago = Robolectric.buildActivity(PagoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PagoActivity.class).putExtra("guia", "700102")).setup().get();
        assertEquals("#700102", pago.getTitle().toString());
        assertEquals(servidorUrl() + "/siammcotizador/pago.php?guia=700102",
                shadowOf((WebView) pago.findViewById(R.id.webViewDetalleGuia)).getLastLoadedUrl());
        shadowOf(pago).clickMenuItem(android.R.id.home);
        assertEquals(PanelActivity.class.getName(), iniciada(pago));
    }
}

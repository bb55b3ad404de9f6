/*
 * Drives the start screen's jobs through Robolectric against the replacement server. Each test
 * builds the screens as a user reaches them, then reads the app's local tables through datos(),
 * the alerts and toasts shown, and the server's request log. Tests that use esperarPedido also
 * check that the request waits on an app worker thread, not the main thread. Several cases first
 * change the server (stopped, empty policy field) or the device (accounts, no network) to reach
 * other paths.
 */
package co.mibetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BrataLix.DataBaseManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 5: start, track a guide, rates, log in, register. */
public class InicioTest extends Escenario {

    @Test
    public void primeraVezPidePermisosYCargaCiudadesYModo() throws Exception {
        Inicio_Activity[] pantalla = new Inicio_Activity[1];
        // The activity is kept in a one-slot array because the lambda can only assign to an
        // effectively final variable. The build runs while the server holds its fnConsultarCity2
        // answer.
        esperarPedido("fnConsultarCity2", () -> pantalla[0] = Robolectric.buildActivity(Inicio_Activity.class).setup().get());
        Inicio_Activity inicio = pantalla[0];
        // The first dialog shown is the permission notice; accepting it requests the four
        // permissions its text names.
        AlertDialog permisos = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Es necesario conceder acceso a Cuentas, Contactos, Almacenamiento, Camara",
                ((TextView) permisos.findViewById(android.R.id.message)).getText().toString());
        permisos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shadowOf(inicio).getLastRequestedPermission().requestedPermissions.length);
        // The five cities and the NORMAL mode come from the server's reply, stored once the held
        // answer is released.
        assertEquals(5, datos().ListadoCity().length);
        assertEquals("NORMAL", datos().Datostipodiligencias());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void conSesionIniciadaAbreElPanelAlInstante() throws Exception {
        iniciarSesion();
        // With the session stored by iniciarSesion, a second start screen goes straight to the
        // panel and finishes itself.
        Inicio_Activity inicio = Robolectric.buildActivity(Inicio_Activity.class).setup().get();
        assertEquals(PanelActivity.class.getName(), iniciada(inicio));
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void sinServidorAvisaDelError() {
        // Stopping the server before the start makes the cities request fail, which shows the
        // error alert.
        servidor.detener();
        inicio();
        assertEquals("Error al consultar los datos!", alerta());
    }

    @Test
    public void rastrearGuiaYVolver() throws Exception {
        Inicio_Activity inicio = inicio();
        // Six characters pass the length check and open the detail screen, while three characters
        // are refused with a toast and start nothing.
        escribir(inicio, R.id.txResult, "700101");
        clic(inicio, R.id.Button_search);
        DetalleGuiaActivity detalle = siguiente(inicio);
        assertEquals("#700101", detalle.getTitle().toString());
        // The address is built from url_servicio_curier, which Escenario points at the local
        // server, with the guide appended as id.
        assertEquals(servidorUrl() + "/a/tracking.php?print=N&movil=S&id=700101",
                shadowOf((WebView) detalle.findViewById(R.id.webViewDetalleGuia)).getLastLoadedUrl());
        shadowOf(detalle).clickMenuItem(android.R.id.home);
        assertEquals(Inicio_Activity.class.getName(), iniciada(detalle));
    }

    @Test
    public void rastrearConTextoCortoNoBusca() {
        Inicio_Activity inicio = inicio();
        escribir(inicio, R.id.txResult, "700");
        clic(inicio, R.id.Button_search);
        assertEquals("No se puede buscar; texto muy corto", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(inicio).getNextStartedActivity());
    }

    @Test
    public void tarifasCargaSuPaginaYVuelveAlInicio() throws Exception {
        Inicio_Activity inicio = inicio();
        clic(inicio, R.id.Button_tarifas);
        TarifasActivity tarifas = siguiente(inicio);
        // The rates page is a fixed address, not derived from the server setting, so it stays the
        // same whatever port the test uses.
        assertEquals("https://cotizador.example/tarifas.php",
                shadowOf((WebView) tarifas.findViewById(R.id.webViewTarifas)).getLastLoadedUrl());
        shadowOf(tarifas).clickMenuItem(android.R.id.home);
        assertEquals(Inicio_Activity.class.getName(), iniciada(tarifas));
    }

    @Test
    public void iniciarSesionGuardaLaConfiguracionYAbreElTablero() throws Exception {
        PanelActivity panel = iniciarSesion();
        DataBaseManager manager = datos();
        // The login reply fills the configuration row (fields joined by '|'), three addresses,
        // three recipients and the data policy link.
        assertEquals("Laura Gomez|MEDELLIN|301", manager.DatodConfigCondultas2());
        assertEquals(3, manager.ListadoDireccionesNew().length);
        assertEquals(3, manager.ListadoDestinatariosNew().length);
        assertEquals("https://mensajeria.example/politica-de-datos", manager.Datospoliticadatos());
        assertEquals("Carlos Ruiz|Avenida 80 # 30-15|MEDELLIN-ANTIOQUIA", manager.DatosDestinatario("Carlos Ruiz (Avenida 80 # 30-15)"));
        assertTrue(panel.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof DashboardActivity);
        // The login goes as POST, and JSONParser sends POST parameters in the body, so the
        // password never shows in the server's log.
        assertTrue(servidor.registro.contains("POST /servicio/index.php"));
        assertTrue(!servidor.registro.toString().contains("clave123"));
    }

    @Test
    public void iniciarSesionConCamposFinalesVacios() throws Exception {
        // An empty policy field from the server checks that empty trailing fields in the reply
        // still leave the other values stored.
        servidor.politica = "";
        iniciarSesion("jorge@correo.example", "clave456");
        assertEquals("1017000002", datos().qryNroDocumento());
        assertEquals("", datos().Datospoliticadatos());
        assertEquals("3", datos().CodigoDestinatario("Mario Diaz (Carrera 7 # 1-1)"));
    }

    @Test
    public void dejarElIngresoAntesDeLaRespuesta() throws Exception {
        Inicio_Activity inicio = inicio();
        clic(inicio, R.id.Button_iniciar);
        ActivityController<Login_Activity> login = Robolectric.buildActivity(Login_Activity.class,
                shadowOf(inicio).getNextStartedActivity()).setup();
        escribir(login.get(), R.id.txtUsuasio, "laura@correo.example");
        escribir(login.get(), R.id.txtPass, "clave123");
        clic(login.get(), R.id.btnIniciarsesion);
        // The login screen is destroyed before the reply arrives; once the worker ends, no
        // document number has been stored.
        login.pause().stop().destroy();
        esperarRed();
        assertEquals("", datos().qryNroDocumento());
    }

    @Test
    public void iniciarSesionRechazada() throws Exception {
        Inicio_Activity inicio = inicio();
        clic(inicio, R.id.Button_iniciar);
        Login_Activity login = siguiente(inicio);
        // With an empty user the toast asks for a user; the password is checked only after a user
        // is given.
        clic(login, R.id.btnIniciarsesion);
        assertEquals("Por favor, indica un usuario.", ShadowToast.getTextOfLatestToast());
        escribir(login, R.id.txtUsuasio, "laura@correo.example");
        clic(login, R.id.btnIniciarsesion);
        assertEquals("Escribe tu contraseña.", ShadowToast.getTextOfLatestToast());
        escribir(login, R.id.txtPass, "otra");
        // A wrong password reaches the server as POST, and its refusal shows as an alert while the
        // screen stays open.
        esperarPedido("POST /servicio/index.php", () -> clic(login, R.id.btnIniciarsesion));
        assertEquals("La contraseña no es correcta", alerta());
        ConnectivityManager red = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the click shows the connection alert instead of the
        // server's answer.
        shadowOf(red).setActiveNetworkInfo(null);
        clic(login, R.id.btnIniciarsesion);
        assertEquals("Verifique la conexión a internet para continuar", alerta());
        assertTrue(!login.isFinishing());
    }

    /**
     * Opens the registration screen from the start screen, with the cities already loaded.
     */
    private RegistrateActivity registro() throws Exception {
        Inicio_Activity inicio = inicio();
        clic(inicio, R.id.Button_registrarme);
        return siguiente(inicio);
    }

    /**
     * Fills every required field except the email, which comes from the device account or is typed
     * by the test.
     */
    private static void llenarRegistro(RegistrateActivity registro, String documento) {
        escribir(registro, R.id.txtidentificacion, documento);
        escribir(registro, R.id.txtnombre, "Juan Perez");
        escribir(registro, R.id.txcelular, "3001234567");
        escribir(registro, R.id.txtdireccion, "Calle 1 # 2-3");
    }

    @Test
    public void registrarseGuardaElUsuarioYAbreElPanel() throws Exception {
        AccountManager cuentas = AccountManager.get(RuntimeEnvironment.getApplication());
        // A device account whose name is an email address is what prefills the registration email.
        shadowOf(cuentas).addAccount(new Account("juan@correo.example", "com.google"));
        servidor.politica = "";
        RegistrateActivity registro = registro();
        Spinner ciudad = registro.findViewById(R.id.txtciudad);
        // The city list shows two entries and selects MEDELLIN-ANTIOQUIA, the default from
        // ClassVariables.
        assertEquals(2, ciudad.getAdapter().getCount());
        assertEquals("MEDELLIN-ANTIOQUIA", ciudad.getSelectedItem());
        assertEquals("juan@correo.example", ((TextView) registro.findViewById(R.id.txtemail)).getText().toString());
        Spanned politica = (Spanned) ((TextView) registro.findViewById(R.id.politicas)).getText();
        assertEquals(1, politica.getSpans(0, politica.length(), URLSpan.class).length);
        llenarRegistro(registro, "1020304050");
        // Registration is sent from the action bar menu item. Success shows an alert whose button
        // opens the panel, and the document and two addresses are then stored.
        shadowOf(registro).clickMenuItem(R.id.btnregistrar);
        esperarRed();
        assertEquals("Registro exitoso", titulo());
        assertTrue(alerta().contains("contraseña"));
        aceptarAlerta();
        assertEquals(PanelActivity.class.getName(), iniciada(registro));
        assertEquals("1020304050", datos().qryNroDocumento());
        assertEquals(2, datos().ListadoDireccionesNew().length);
        assertEquals("", datos().Datospoliticadatos());
    }

    @Test
    public void registroRechazado() throws Exception {
        RegistrateActivity registro = registro();
        escribir(registro, R.id.txtemail, "nuevo@correo.example");
        // An empty document is refused with a toast before any request. A document the server
        // already knows is then refused by the server, and nothing is stored.
        llenarRegistro(registro, "");
        shadowOf(registro).clickMenuItem(R.id.btnregistrar);
        assertEquals("Todos los campos son requeridos", ShadowToast.getTextOfLatestToast());
        llenarRegistro(registro, "1017000001");
        esperarPedido("fnRegistrarNew", () -> shadowOf(registro).clickMenuItem(R.id.btnregistrar));
        assertEquals("El documento 1017000001 ya está registrado", alerta());
        assertEquals("", datos().qryNroDocumento());
    }
}

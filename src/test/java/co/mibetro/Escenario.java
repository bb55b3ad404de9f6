package co.mibetro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import BrataLix.DataBaseManager;
import ClassApp.ClassVariables;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.ServidorMensajeria;

/**
 * Runs the app under Robolectric against the replacement web service, started in-process on a
 * free port for each test, and joins its screens as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Escenario {

    protected ServidorMensajeria servidor;

    @Before
    public void levantarServidor() throws Exception {
        servidor = new ServidorMensajeria();
        servidor.horaInicio = 0;
        servidor.horaFin = 24;
        servidor.iniciar(0);
        ClassVariables.url_servicio = servidorUrl() + "/servicio/index.php";
        ClassVariables.url_servicio_curier = servidorUrl();
        ClassVariables.url_servicio_pagos = servidorUrl();
    }

    @After
    public void detenerServidor() {
        if (servidor.paso != null) {
            servidor.paso.countDown();
        }
        servidor.detener();
    }

    protected String servidorUrl() {
        return "http://localhost:" + servidor.puerto();
    }

    /**
     * Waits for the app's network work: its worker threads (co.mibetro's own) sleep 500 ms and
     * post the request to the main looper, whose answer may start the next one.
     */
    protected static void esperarRed() {
        for (int vuelta = 0; vuelta < 200; vuelta++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            boolean trabajando = hilosDeLaApp();
            shadowOf(Looper.getMainLooper()).idle();
            if (!trabajando && !hilosDeLaApp()) {
                return;
            }
        }
        throw new AssertionError("the app's network work did not end");
    }

    /** A step of the app that makes a request. */
    protected interface Paso {
        void dar() throws Exception;
    }

    /**
     * Takes the step while the server holds its answer to the request (a text of the server's
     * log): the request must then wait on an app's worker thread, not on the main thread. Then
     * runs what follows.
     */
    protected void esperarPedido(String pedido, Paso paso) throws Exception {
        servidor.retenido = pedido;
        servidor.paso = new CountDownLatch(1);
        paso.dar();
        for (int vuelta = 0; vuelta < 100 && !servidor.registro.toString().contains(pedido); vuelta++) {
            Thread.sleep(50);
        }
        assertTrue(pedido + " not waited for off the main thread",
                servidor.registro.toString().contains(pedido) && hilosDeLaApp());
        servidor.paso.countDown();
        servidor.paso = null;
        esperarRed();
    }

    private static boolean hilosDeLaApp() {
        for (Thread hilo : Thread.getAllStackTraces().keySet()) {
            if (hilo.isAlive() && hilo.getClass().getName().startsWith("co.mibetro.")) {
                return true;
            }
        }
        return false;
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T siguiente(Activity desde) throws ClassNotFoundException {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        Class<T> clase = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** The first run: the start screen, with the cities loaded. */
    protected static Inicio_Activity inicio() {
        Inicio_Activity inicio = Robolectric.buildActivity(Inicio_Activity.class).setup().get();
        esperarRed();
        return inicio;
    }

    /** Logs a client of the data in from the start screen and opens the panel it leads to. */
    protected static PanelActivity iniciarSesion() throws Exception {
        return iniciarSesion("laura@correo.example", "clave123");
    }

    protected static PanelActivity iniciarSesion(String usuario, String clave) throws Exception {
        Inicio_Activity inicio = inicio();
        clic(inicio, R.id.Button_iniciar);
        Login_Activity login = siguiente(inicio);
        escribir(login, R.id.txtUsuasio, usuario);
        escribir(login, R.id.txtPass, clave);
        clic(login, R.id.btnIniciarsesion);
        esperarRed();
        devolver(inicio, login);
        return siguiente(inicio);
    }

    /** The section the panel shows. */
    protected static Fragment seccion(PanelActivity panel) {
        return panel.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Logs in and opens a section with its dashboard shortcut. */
    protected static PanelActivity desdeTablero(int boton) throws Exception {
        PanelActivity panel = iniciarSesion();
        clic(seccion(panel).getView(), boton);
        return siguiente(panel);
    }

    /** Chooses a spinner's entry by its text. */
    @SuppressWarnings("unchecked")
    protected static void elegir(View raiz, int id, String texto) {
        Spinner lista = raiz.findViewById(id);
        int posicion = ((ArrayAdapter<String>) lista.getAdapter()).getPosition(texto);
        if (posicion < 0) {
            throw new AssertionError(texto + " is not listed");
        }
        lista.setSelection(posicion);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** Hands the result of a finished screen to the one that started it. */
    protected static void devolver(Activity desde, Activity pantalla) {
        shadowOf(desde).receiveResult(pantalla.getIntent(), shadowOf(pantalla).getResultCode(), shadowOf(pantalla).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clic(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void clic(View raiz, int id) {
        raiz.findViewById(id).performClick();
    }

    protected static void escribir(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    protected static void escribir(View raiz, int id, String texto) {
        ((EditText) raiz.findViewById(id)).setText(texto);
    }

    /** The app's local tables, as the screens read them. */
    protected static DataBaseManager datos() {
        return new DataBaseManager(RuntimeEnvironment.getApplication());
    }

    /** The class name of the screen that the given one started last. */
    protected static String iniciada(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The title of the alert shown last. */
    protected static String titulo() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** The message of the alert shown last (ClassMensajes and the screens' own dialogs). */
    protected static String alerta() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null || !dialogo.isShowing() ? null : shadowOf(dialogo).getMessage().toString();
    }

    protected static void aceptarAlerta() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

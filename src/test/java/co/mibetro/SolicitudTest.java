/*
 * Fills the panel's service request form, sends it with the registrar menu item, and checks the
 * quote and confirmation alerts, the screens started next and the local tables afterwards. The
 * server's pricing mode and its service hours are set before logging in, and stopping the server
 * mid-test covers a failed request. The pickup spinner's "OTRA" entry opens the address screen,
 * whose result devolver hands back before the form is sent. The addresses section is covered too,
 * both with rows and empty.
 */
package co.mibetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 13: request a service, in both service modes, and keep pickup addresses. */
public class SolicitudTest extends Escenario {

    /**
     * The recipient's text exactly as the spinner lists it; elegir fails when no entry matches.
     */
    private static final String CARLOS = "Carlos Ruiz (Avenida 80 # 30-15, MEDELLIN, ANTIOQUIA)";

    /**
     * Sending the form is a panel menu item, not a button in the form's view.
     */
    private static void registrar(PanelActivity panel) {
        shadowOf(panel).clickMenuItem(R.id.btnregistrar);
    }

    /** Fills the form for the known recipient Carlos and returns it. */
    private static View paraCarlos(PanelActivity panel) {
        // Only recipient and description are filled; every other field keeps its default.
        View forma = seccion(panel).getView();
        elegir(forma, R.id.txtdestinatarios, CARLOS);
        escribir(forma, R.id.txtobservaciones, "Sobre");
        return forma;
    }

    @Test
    public void solicitarServicioAUnDestinatarioConocido() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        View forma = seccion(panel).getView();
        // Choosing a listed recipient fills name, address and the city spinner, whose entry joins
        // city and department with a hyphen.
        elegir(forma, R.id.txtdestinatarios, CARLOS);
        assertEquals("Carlos Ruiz", texto(forma, R.id.txtdestinatario));
        assertEquals("Avenida 80 # 30-15", texto(forma, R.id.txtdireccion));
        assertEquals("MEDELLIN-ANTIOQUIA", ((Spinner) forma.findViewById(R.id.txtciudad)).getSelectedItem());
        escribir(forma, R.id.txtobservaciones, "Entregar sobre");
        // The first request only prices the service; accepting the quote sends the second, which
        // creates guide 700104. Accepting that starts a new panel, the stored section is back to
        // the dashboard and the local table holds three recipients.
        esperarPedido("fnCrearServicioNew2", () -> registrar(panel));
        assertEquals("Valor servicio", titulo());
        assertEquals("El valor del servicio seria de $9000", alerta());
        aceptarAlerta();
        esperarRed();
        assertEquals("Servicio creado", titulo());
        assertEquals("Servicio creado con la guía 700104", alerta());
        aceptarAlerta();
        assertEquals(PanelActivity.class.getName(), iniciada(panel));
        assertEquals("DashboardActivity", datos().ConsultarUbicacionFramento());
        assertEquals(3, datos().ListadoDestinatariosNew().length);
    }

    @Test
    public void modoDistanciaAseguraEntreLosLimitesYLlevaAlPago() throws Exception {
        // Distance mode shows insurance limits of 5,000 and 300,000 and starts the field at 5000;
        // the typed 9999999 is lowered to 300000 when sending.
        servidor.modo = "DISTANCIA";
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        View forma = seccion(panel).getView();
        elegir(forma, R.id.txtrecogida, "Oficina (Carrera 50 # 52-10, BELLO, ANTIOQUIA)");
        assertEquals("Todos los servicios van asegurados por el seguro minimo $ 5000", texto(forma, R.id.txtsegurominmax));
        assertEquals("¿Cambiar valor del seguro?\nMinimo $5,000  Maximo $300,000", texto(forma, R.id.seguro));
        assertEquals("5000", texto(forma, R.id.txtseguro));
        escribir(forma, R.id.txtdestinatario, "Marta Diaz");
        escribir(forma, R.id.txtdireccion, "Calle 80 # 10-10");
        elegir(forma, R.id.txtciudad, "BOGOTA-CUNDINAMARCA");
        escribir(forma, R.id.txtobservaciones, "Caja");
        escribir(forma, R.id.txtseguro, "9999999");
        registrar(panel);
        esperarRed();
        assertEquals("300000", texto(forma, R.id.txtseguro));
        // The quote ends with origin and destination, each city shown with a comma; accepting
        // leads to the payment screen for guide 700104, and the typed-in recipient makes four in
        // the local table.
        assertTrue(alerta(), alerta().endsWith(".\n\nEl origen es Carrera 50 # 52-10, BELLO, ANTIOQUIA.\n\nEl destino Calle 80 # 10-10, BOGOTA, CUNDINAMARCA"));
        aceptarAlerta();
        esperarRed();
        Intent pago = shadowOf(panel).getNextStartedActivity();
        assertEquals(PagoActivity.class.getName(), pago.getComponent().getClassName());
        assertEquals("700104", pago.getStringExtra("guia"));
        assertEquals(4, datos().ListadoDestinatariosNew().length);
    }

    @Test
    public void modoDistanciaSubeElSeguroAlMinimo() throws Exception {
        // Both an empty field and 100 are raised to the 5000 minimum when the form is sent.
        servidor.modo = "DISTANCIA";
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        View forma = paraCarlos(panel);
        escribir(forma, R.id.txtseguro, "");
        registrar(panel);
        esperarRed();
        assertEquals("5000", texto(forma, R.id.txtseguro));
        escribir(forma, R.id.txtseguro, "100");
        registrar(panel);
        esperarRed();
        assertEquals("5000", texto(forma, R.id.txtseguro));
    }

    @Test
    public void faltanDatosOPeso() throws Exception {
        // An empty form gets a toast naming the missing fields. The second option shows the weight
        // field, which is then required; with weight 3 the quote is 12500 instead of the default
        // 9000.
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        View forma = seccion(panel).getView();
        registrar(panel);
        String aviso = ShadowToast.getTextOfLatestToast();
        assertTrue(aviso, aviso.startsWith("Ingrese los datos en la ") && aviso.contains(" destinatario  dirección  Descripción de la diligencia ")
                && aviso.endsWith(" son requeridos"));
        clic(forma, R.id.RbOpcion2);
        assertEquals(View.VISIBLE, forma.findViewById(R.id.til_peso).getVisibility());
        elegir(forma, R.id.txtdestinatarios, CARLOS);
        escribir(forma, R.id.txtobservaciones, "Caja");
        registrar(panel);
        assertEquals("Ingrese el peso del paquete o caja", ShadowToast.getTextOfLatestToast());
        escribir(forma, R.id.txtpeso, "3");
        registrar(panel);
        esperarRed();
        assertEquals("El valor del servicio seria de $12500", alerta());
    }

    @Test
    public void fueraDeHorarioSePuedeContinuar() throws Exception {
        // An end hour of 0 puts every request out of hours; the schedule alert comes first, and
        // accepting it goes on to the quote.
        servidor.horaFin = 0;
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        paraCarlos(panel);
        registrar(panel);
        esperarRed();
        assertEquals("Horario", titulo());
        assertTrue(alerta().startsWith("Estamos fuera del horario de servicio"));
        aceptarAlerta();
        esperarRed();
        assertEquals("Valor servicio", titulo());
    }

    @Test
    public void sinServidorNoSeCreaElServicio() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        paraCarlos(panel);
        // Stopping the server after the form has loaded makes the create request fail, shown by an
        // alert.
        servidor.detener();
        registrar(panel);
        esperarRed();
        assertEquals("Ocurrió un error al tratar de crear el servicio", alerta());
    }

    @Test
    public void otraDireccionVuelveElegidaYSeEnvia() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        View forma = seccion(panel).getView();
        // Choosing "OTRA" opens the address screen; saving finishes it, and once its result is
        // handed back the new address is selected in the pickup spinner as "description (address,
        // city, department)", ready to send.
        elegir(forma, R.id.txtrecogida, "OTRA");
        DireccionesAddEditActivity nueva = siguiente(panel);
        elegir(nueva.getWindow().getDecorView(), R.id.txtciudad, "BELLO-ANTIOQUIA");
        escribir(nueva, R.id.txtdireccion, "Calle 2 # 3-4");
        escribir(nueva, R.id.txtdescripcion, "Bodega");
        clic(nueva, R.id.btnactualizar);
        esperarRed();
        assertTrue(nueva.isFinishing());
        devolver(panel, nueva);
        assertEquals("Bodega (Calle 2 # 3-4, BELLO, ANTIOQUIA)", ((Spinner) forma.findViewById(R.id.txtrecogida)).getSelectedItem());
        paraCarlos(panel);
        registrar(panel);
        esperarRed();
        assertEquals("Valor servicio", titulo());
    }

    @Test
    public void cancelarOtraDireccionDejaUsableLaForma() throws Exception {
        // Cancelling the address screen adds no entry, and a listed address can still be chosen
        // and sent.
        PanelActivity panel = desdeTablero(R.id.Button_servicio);
        View forma = seccion(panel).getView();
        Spinner recogida = forma.findViewById(R.id.txtrecogida);
        int entradas = recogida.getAdapter().getCount();
        elegir(forma, R.id.txtrecogida, "OTRA");
        DireccionesAddEditActivity nueva = siguiente(panel);
        clic(nueva, R.id.btncancelar);
        devolver(panel, nueva);
        assertEquals(entradas, recogida.getAdapter().getCount());
        elegir(forma, R.id.txtrecogida, "Oficina (Carrera 50 # 52-10, BELLO, ANTIOQUIA)");
        paraCarlos(panel);
        registrar(panel);
        esperarRed();
        assertEquals("Valor servicio", titulo());
    }

    @Test
    public void misDireccionesAgregaUna() throws Exception {
        // Two stored addresses, so the empty-list text stays hidden; the add is awaited with
        // esperarPedido, and the new row comes first with the default city.
        PanelActivity panel = desdeTablero(R.id.Button_direcciones);
        View lista = seccion(panel).getView();
        ListView filas = lista.findViewById(R.id.SMSViewMensajes);
        assertEquals(2, filas.getAdapter().getCount());
        assertEquals(View.INVISIBLE, lista.findViewById(R.id.textsinmensaje).getVisibility());
        shadowOf(panel).clickMenuItem(R.id.btnagregar);
        DireccionesAddEditActivity nueva = siguiente(panel);
        assertEquals("Agregar Nueva Dirección", texto(nueva.getWindow().getDecorView(), R.id.txtmensaje));
        escribir(nueva, R.id.txtdireccion, "Calle 2 # 3-4");
        escribir(nueva, R.id.txtdescripcion, "Bodega");
        esperarPedido("fnRegistrarDireccionUsuario", () -> clic(nueva, R.id.btnactualizar));
        devolver(panel, nueva);
        assertEquals(3, filas.getAdapter().getCount());
        View fila = filas.getAdapter().getView(0, null, filas);
        assertEquals("Bodega", texto(fila, R.id.textdescripcion));
        assertEquals("MEDELLIN-ANTIOQUIA", texto(fila, R.id.textciudad));
    }

    @Test
    public void direccionesVaciasYAgregarRechazadoOCancelado() throws Exception {
        // Logging in fills the local tables; clearing the addresses and storing the addresses
        // section makes a newly built panel open on an empty list.
        iniciarSesion();
        datos().DeleteDirecciones();
        datos().ActualizarUbicacionFramento("DireccionesActivity");
        PanelActivity panel = org.robolectric.Robolectric.buildActivity(PanelActivity.class).setup().get();
        View lista = seccion(panel).getView();
        assertEquals(View.VISIBLE, lista.findViewById(R.id.textsinmensaje).getVisibility());
        shadowOf(panel).clickMenuItem(R.id.btnagregar);
        DireccionesAddEditActivity nueva = siguiente(panel);
        // Without a description the screen stops at a toast; an address of only spaces gets past
        // that check and ends in the "Error!" alert, and cancelling afterwards still leaves the
        // list empty.
        escribir(nueva, R.id.txtdireccion, "Calle 2 # 3-4");
        clic(nueva, R.id.btnactualizar);
        assertEquals("Todos los campos son requeridos", ShadowToast.getTextOfLatestToast());
        escribir(nueva, R.id.txtdireccion, "   ");
        escribir(nueva, R.id.txtdescripcion, "Bodega");
        clic(nueva, R.id.btnactualizar);
        esperarRed();
        assertEquals("Error!", alerta());
        clic(nueva, R.id.btncancelar);
        assertEquals("error", shadowOf(nueva).getResultIntent().getStringExtra("status"));
        devolver(panel, nueva);
        assertEquals(0, ((ListView) lista.findViewById(R.id.SMSViewMensajes)).getAdapter().getCount());
        assertEquals(View.VISIBLE, lista.findViewById(R.id.textsinmensaje).getVisibility());
    }
}

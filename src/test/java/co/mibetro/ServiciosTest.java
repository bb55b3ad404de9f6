/*
 * Drives the panel's search and "my services" sections through their views against the in-process
 * server, checking which screen each action starts and what the rows show. Each test logs in and
 * opens a section from its dashboard shortcut with desdeTablero, then types, clicks and waits with
 * esperarRed, or with esperarPedido when the named request must also be held on an app worker
 * thread. Screens the panel starts are not run by themselves: siguiente builds the last started
 * one and devolver hands its result back, so a test must click, build, act and hand back in that
 * order. The QR test reads the shown bitmap back with ZXing.
 */
package co.mibetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 12: search services, my services, a guide's QR, edit a guide. */
public class ServiciosTest extends Escenario {

    /**
     * Asks the adapter for a new row with no recycled view, so texts and visibilities come from
     * the adapter's current data rather than from a laid-out row.
     */
    private static View fila(View seccion, int posicion) {
        ListView filas = seccion.findViewById(R.id.SMSViewMensajes);
        return filas.getAdapter().getView(posicion, null, filas);
    }

    /**
     * The fresh row from fila stands in for the clicked child, and the position is passed as the
     * item id too.
     */
    private static void tocarFila(View seccion, int posicion) {
        ListView filas = seccion.findViewById(R.id.SMSViewMensajes);
        filas.performItemClick(fila(seccion, posicion), posicion, posicion);
    }

    @Test
    public void buscarPorGuiaYPorDestinatario() throws Exception {
        // With the default option the search is by guide, and the detail screen is started
        // straight away: the intent is read right after the click, with no wait for the network.
        PanelActivity panel = desdeTablero(R.id.Button_buscar);
        View busqueda = seccion(panel).getView();
        escribir(busqueda, R.id.txResult, "700102");
        clic(busqueda, R.id.Button_search);
        Intent guia = shadowOf(panel).getNextStartedActivity();
        assertEquals(DetalleGuiaActivity.class.getName(), guia.getComponent().getClassName());
        assertEquals("700102", guia.getStringExtra("guia"));

        // The second option searches by recipient text, which does go to the server and fills the
        // section's own list with the matching guide.
        clic(busqueda, R.id.RbOpcion2);
        escribir(busqueda, R.id.txResult, "Torres");
        esperarPedido("fnConsultarGuiasBusqueda", () -> clic(busqueda, R.id.Button_search));
        assertEquals(1, ((ListView) busqueda.findViewById(R.id.SMSViewMensajes)).getAdapter().getCount());
        assertEquals("700102", texto(fila(busqueda, 0), R.id.textdescripcion));
        tocarFila(busqueda, 0);
        guia = shadowOf(panel).getNextStartedActivity();
        assertEquals(DetalleGuiaActivity.class.getName(), guia.getComponent().getClassName());
        assertEquals("700102", guia.getStringExtra("guia"));
    }

    @Test
    public void busquedaSinResultadosOCorta() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_buscar);
        View busqueda = seccion(panel).getView();
        // Option 4 with "99" is turned down by a toast before any request; "99999" does reach the
        // server, which finds nothing.
        clic(busqueda, R.id.RbOpcion4);
        escribir(busqueda, R.id.txResult, "99");
        clic(busqueda, R.id.Button_search);
        assertEquals("No se puede buscar; texto muy corto", ShadowToast.getTextOfLatestToast());
        escribir(busqueda, R.id.txResult, "99999");
        clic(busqueda, R.id.Button_search);
        esperarRed();
        assertEquals("No se encontraron resultados", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void escanearBuscaLaGuiaLeida() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_buscar);
        View busqueda = seccion(panel).getView();
        // The scan button starts ZXing's CaptureActivity, and resolveActivity checks it can be
        // resolved; the scanner's reply, guide "700103" under Intents.Scan.RESULT, is then faked
        // with receiveResult.
        clic(busqueda, R.id.imageButtonBusqueda);
        Intent escaner = shadowOf(panel).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), escaner.getComponent().getClassName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(escaner, 0));
        shadowOf(panel).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "700103"));
        Intent guia = shadowOf(panel).getNextStartedActivity();
        assertEquals(DetalleGuiaActivity.class.getName(), guia.getComponent().getClassName());
        assertEquals("700103", guia.getStringExtra("guia"));
    }

    @Test
    public void misServiciosSeGuardanUnaHoraYSeActualizan() throws Exception {
        // A one-slot array lets the lambda hand out the panel, since a lambda may not assign a
        // local variable; opening the section is what sends fnConsultarGuiasBusquedaUsuarioNew.
        PanelActivity[] pantalla = new PanelActivity[1];
        esperarPedido("fnConsultarGuiasBusquedaUsuarioNew", () -> pantalla[0] = desdeTablero(R.id.Button_mis_servicios));
        PanelActivity panel = pantalla[0];
        View lista = seccion(panel).getView();
        // Three rows; the last, guide 700101, is unpaid cash and still shows its QR icon.
        assertEquals(3, ((ListView) lista.findViewById(R.id.SMSViewMensajes)).getAdapter().getCount());
        assertEquals("700101", texto(fila(lista, 2), R.id.textdescripcion));
        assertEquals("Pago sin realizar en EFECTIVO", texto(fila(lista, 2), R.id.textPagado));
        assertEquals(View.VISIBLE, fila(lista, 2).findViewById(R.id.qr).getVisibility());

        // After the server marks 700101 paid and a second passes, a newly built panel still shows
        // it unpaid, so the list comes from what the app keeps and not from a new request.
        servidor.marcarPagada("700101");
        Thread.sleep(1000);
        PanelActivity otra = Robolectric.buildActivity(PanelActivity.class).setup().get();
        lista = seccion(otra).getView();
        assertEquals("Pago sin realizar en EFECTIVO", texto(fila(lista, 2), R.id.textPagado));

        // The update menu item starts a new panel which does ask again: the row turns paid and its
        // QR icon is gone. A paid row opens the detail screen, an unpaid one the QR screen.
        shadowOf(otra).clickMenuItem(R.id.action_update);
        PanelActivity actualizado = siguiente(otra);
        esperarRed();
        lista = seccion(actualizado).getView();
        assertEquals("Pago realizado en EFECTIVO", texto(fila(lista, 2), R.id.textPagado));
        assertEquals(View.GONE, fila(lista, 2).findViewById(R.id.qr).getVisibility());
        tocarFila(lista, 2);
        assertEquals(DetalleGuiaActivity.class.getName(), iniciada(actualizado));
        tocarFila(lista, 1);
        assertEquals(GuiaQRActivity.class.getName(), iniciada(actualizado));
    }

    @Test
    public void dejarMisServiciosAntesDeLaRespuesta() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_mis_servicios);
        // Picks the drawer's first entry before the services reply is waited for, so the reply
        // lands after the section has been swapped; the dashboard must still be the section shown.
        panel.onNavigationItemSelected(((NavigationView) panel.findViewById(R.id.nav_view)).getMenu().getItem(0));
        esperarRed();
        assertTrue(seccion(panel) instanceof DashboardActivity);
    }

    @Test
    public void qrDeLaGuiaConSusValores() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_mis_servicios);
        esperarRed();
        // Row 1 is guide 700102; the QR screen shows service 12,500 plus insurance 1,500, total
        // 14,000, each grouped by thousands.
        clic(fila(seccion(panel).getView(), 1), R.id.qr);
        GuiaQRActivity qr = siguiente(panel);
        View pantalla = qr.getWindow().getDecorView();
        assertEquals("700102", texto(pantalla, R.id.txtguia));
        assertEquals("Valor Servicio: $ 12,500 + Valor Seguro: $ 1,500", texto(pantalla, R.id.txtdatosvalor));
        assertEquals("$ 14,000", texto(pantalla, R.id.txtvalor));
        // The drawable's pixels go through RGBLuminanceSource and HybridBinarizer to QRCodeReader,
        // which must read back the guide number.
        Bitmap imagen = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.txtqr)).getDrawable()).getBitmap();
        int[] pixeles = new int[imagen.getWidth() * imagen.getHeight()];
        imagen.getPixels(pixeles, 0, imagen.getWidth(), 0, 0, imagen.getWidth(), imagen.getHeight());
        BinaryBitmap codigo = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(imagen.getWidth(), imagen.getHeight(), pixeles)));
        assertEquals("700102", new QRCodeReader().decode(codigo).getText());
    }

    /**
     * Opens the edit screen from row 2's edit icon, guide 700101.
     */
    private GuiaEditActivity editar(PanelActivity panel) throws Exception {
        clic(fila(seccion(panel).getView(), 2), R.id.imageeditar);
        return siguiente(panel);
    }

    @Test
    public void editarGuiaCotizaYActualiza() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_mis_servicios);
        esperarRed();
        GuiaEditActivity edicion = editar(panel);
        View forma = edicion.getWindow().getDecorView();
        // The form comes filled in from the guide: both cities and both addresses.
        assertEquals("MEDELLIN-ANTIOQUIA", ((Spinner) forma.findViewById(R.id.txtciudadrecogida)).getSelectedItem());
        assertEquals("Calle 10 # 43-20", texto(forma, R.id.txtdireccionrecogida));
        assertEquals("MEDELLIN-ANTIOQUIA", ((Spinner) forma.findViewById(R.id.txtciudaddestino)).getSelectedItem());
        assertEquals("Avenida 80 # 30-15", texto(forma, R.id.txtdirecciondestino));
        // Saving with nothing changed still sends fnGuiaActualizarDatosNew, and the reply is the
        // "no modification" alert.
        esperarPedido("fnGuiaActualizarDatosNew", () -> clic(edicion, R.id.btnactualizar));
        assertEquals("No se han detectado ninguna modificación", alerta());

        // With a new destination the app quotes $9000; accepting sends the update and finishes the
        // edit screen. Handed back, the result makes the panel show the updated guide, and
        // accepting that alert starts a panel whose row shows the new address.
        escribir(edicion, R.id.txtdirecciondestino, "Calle 70 # 1-2");
        clic(edicion, R.id.btnactualizar);
        esperarRed();
        assertEquals("El valor del servicio actulizado seria de $9000", alerta());
        aceptarAlerta();
        esperarRed();
        assertTrue(edicion.isFinishing());
        devolver(panel, edicion);
        assertEquals("Servicio Actualizado", titulo());
        assertEquals("La guía 700101 fue actualizada", alerta());
        aceptarAlerta();
        PanelActivity otra = siguiente(panel);
        esperarRed();
        assertEquals("Calle 70 # 1-2 MEDELLIN-ANTIOQUIA", texto(fila(seccion(otra).getView(), 2), R.id.textciudad));
    }

    /**
     * Cancelling returns status "error", so the panel neither shows an alert nor starts a screen.
     */
    @Test
    public void cancelarLaEdicionNoCambiaNada() throws Exception {
        PanelActivity panel = desdeTablero(R.id.Button_mis_servicios);
        esperarRed();
        GuiaEditActivity edicion = editar(panel);
        escribir(edicion, R.id.txtdirecciondestino, "Calle 70 # 1-2");
        clic(edicion, R.id.btncancelar);
        assertEquals("error", shadowOf(edicion).getResultIntent().getStringExtra("status"));
        devolver(panel, edicion);
        assertEquals(null, alerta());
        assertEquals(null, shadowOf(panel).getNextStartedActivity());
    }
}

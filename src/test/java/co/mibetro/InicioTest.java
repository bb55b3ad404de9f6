package co.mibetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BrataLix.DataBaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InicioTest extends Escenario {

    @Test
    public void primeraVezCargaLasCiudadesYElModo() {
        inicio();
        DataBaseManager manager = new DataBaseManager(RuntimeEnvironment.getApplication());
        assertEquals(5, manager.ListadoCity().length);
        assertEquals("NORMAL", manager.Datostipodiligencias());
        manager.close();
    }
}

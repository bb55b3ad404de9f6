/*
 * Checks whether the device has a connected active network, and copies the app's SQLite database
 * file to external storage under a name stamped with the digits of the manager's date-time. The
 * two static methods share no state.
 */
package ClassApp;

import BrataLix.DataBaseManager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Network state and the database backup taken before logout.
 */
public class ClassConecciones {

    /**
     * Returns false when there is no active network, and also when one exists but is not
     * connected.
     */
    public static boolean verificaConexion(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        return red != null && red.isConnected();
    }

    // copia mibetro.co.sqlite a un archivo de respaldo en el almacenamiento externo
    public static void BackupDatabase(DataBaseManager manager, Context context) {
        File origen = context.getDatabasePath("mibetro.co.sqlite");
        // Only the digits of getDateTime are kept, so its separators never reach the file name;
        // two backups with the same stamp write to the same file.
        File destino = new File(Environment.getExternalStorageDirectory(),
                "mibetro.co_" + manager.getDateTime().replaceAll("[^0-9]", "") + ".sqlite");
        try (InputStream entrada = new FileInputStream(origen);
             OutputStream salida = new FileOutputStream(destino)) {
            byte[] bloque = new byte[8192];
            for (int n; (n = entrada.read(bloque)) > 0; ) {
                salida.write(bloque, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

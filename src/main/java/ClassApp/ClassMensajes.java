package ClassApp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Patterns;
import android.widget.Toast;

import java.text.DecimalFormat;

/**
 * Dialogs, toasts and text helpers shared by the screens. One progress dialog shows at a time.
 */
public class ClassMensajes {

    private static ProgressDialog progreso;

    public static void DialogoProgressOpen(Context context, String mensaje, boolean indeterminado, boolean cancelable) {
        DialogoProgressClose();
        progreso = ProgressDialog.show(context, "", mensaje, indeterminado, cancelable);
    }

    public static void DialogoProgressClose() {
        if (progreso != null && progreso.isShowing()) {
            try {
                progreso.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with its activity
            }
        }
        progreso = null;
    }

    // alerta cuyo boton solo la cierra
    public static void DialogoAlertSinAccion(Context context, String mensaje, String titulo, String boton) {
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setPositiveButton(boton, null)
                .show();
    }

    // alerta cuyo boton abre la pantalla indicada de la app y cierra la actual
    public static void DialogoAlertCerrarActivity(final Activity activity, String mensaje, String titulo, String boton, final String pantalla) {
        new AlertDialog.Builder(activity)
                .setTitle(titulo)
                .setMessage(mensaje)
                .setCancelable(false)
                .setPositiveButton(boton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClassName(activity, activity.getPackageName() + "." + pantalla);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .show();
    }

    public static void DialogoToast(Context context, String texto, int duracion) {
        Toast.makeText(context, texto, duracion).show();
    }

    public static String ucFirst(String texto) {
        if (texto == null || texto.isEmpty()) {
            return texto;
        }
        return texto.substring(0, 1).toUpperCase() + texto.substring(1);
    }

    // agrupa los miles como GuiaQRActivity, p. ej. "1500000" da "1,500,000" en ingles
    public static String fnDecimalFormat(String numero) {
        return new DecimalFormat("###,###.##").format(Double.parseDouble(numero));
    }

    // primer correo entre las cuentas del dispositivo, "" si no hay
    public static String getEmailAndroid(Context context) {
        for (Account cuenta : AccountManager.get(context).getAccounts()) {
            if (Patterns.EMAIL_ADDRESS.matcher(cuenta.name).matches()) {
                return cuenta.name;
            }
        }
        return "";
    }
}

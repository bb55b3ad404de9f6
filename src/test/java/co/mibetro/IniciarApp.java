/*
 * Builds the start screen against the in-process server and lays it out at a fixed 720 by 1280
 * size. It draws the screen into a bitmap saved as a PNG, then prints the visible texts of the
 * screen and of each dialog still showing. Native graphics mode lets the drawing produce real
 * pixels.
 */
package co.mibetro;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the app as a first-time user gets it, under Robolectric (its host), against
 * the replacement web service. Writes the start screen to target/inicio.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp extends Escenario {

    @Test
    public void iniciar() throws Exception {
        Inicio_Activity inicio = inicio();
        View pantalla = inicio.getWindow().getDecorView();
        // The decor view must be measured and laid out at an exact size before draw; otherwise it
        // has no size and the bitmap stays blank.
        pantalla.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pantalla.layout(0, 0, 720, 1280);
        Bitmap imagen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla de inicio (target/inicio.png):");
        textos(pantalla);
        // Dialogs live in their own windows, so they are walked separately, and ones already
        // dismissed are skipped.
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            if (dialogo.isShowing()) {
                System.out.println("Diálogo:");
                textos(dialogo.getWindow().getDecorView());
            }
        }
    }

    /**
     * Walks depth first. A hidden view stops the walk of its whole subtree, an EditText prints its
     * hint in brackets instead of its text, and an empty TextView prints nothing.
     */
    private static void textos(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof EditText) {
            System.out.println("  [" + ((EditText) vista).getHint() + "]");
        } else if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                textos(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}

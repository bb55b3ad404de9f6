/*
 * Shows a guide's QR code together with its charge. The guide number comes from the launching
 * intent's "guia" extra, and DataBaseManager returns a pipe-separated value string for it.
 * onCreate splits and sums that string for three labels before encodeAsBitmap draws the QR into
 * the ImageView. The database manager is opened in onCreate and closed in onDestroy.
 */
package co.mibetro;

import ClassApp.JSONParser;

import BrataLix.DataBaseManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class GuiaQRActivity extends Activity {

    TextView txtmensaje;
    Button btnactualizar, btncancelar;
    String MensajeGuia, tipoentrega;
    Spinner txtciudad;
    EditText txtdescripcion, txtdireccion;
    JSONParser jParser = new JSONParser();
    JSONObject DatosArray = null;
    String LoginVariable = "", guia;
    private static String[] Registros;
    private DataBaseManager manager;
    String textociudad2 = "";

    /**
     * Opaque ARGB colours that encodeAsBitmap writes for each QR module; the leading FF alpha
     * keeps the bitmap from being transparent.
     */
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF000000;

    /**
     * Requested QR size in pixels, passed to the ZXing writer.
     */
    public static final int WIDTH = 500;
    public static final int HEIGHT = 500;

    final Handler handle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guias_qr);
        setFinishOnTouchOutside(false);

        guia = getIntent().getStringExtra("guia");

        manager = new DataBaseManager(GuiaQRActivity.this);

        DecimalFormat formatter = new DecimalFormat("###,###.##");
        String respuesta = manager.ConsultaValorServicio(guia);

        // Field 0 is taken as the insurance value and field 1 as the service value, and both must
        // parse as ints. For "2000|8000" the total is 10000, shown as "$ 10,000" where the default
        // locale groups digits with commas.
        String[] Explode_valor = respuesta.split("\\|");
        int valortotal = Integer.parseInt(Explode_valor[0]) + Integer.parseInt(Explode_valor[1]);

        // The service value is listed first even though it is field 1.
        String datosvalor = "Valor Servicio: $ " + formatter.format(Integer.parseInt(Explode_valor[1])) + " + " + "Valor Seguro: $ " + formatter.format(Integer.parseInt(Explode_valor[0]));
        String valor = "$ " + formatter.format(valortotal);

        TextView txtlguia = (TextView) findViewById(R.id.txtguia);
        TextView txttdatosvalor = (TextView) findViewById(R.id.txtdatosvalor);
        TextView txttvalor = (TextView) findViewById(R.id.txtvalor);

        txtlguia.setText(guia);
        txttdatosvalor.setText(datosvalor);
        txttvalor.setText(valor);

        ImageView myImage = (ImageView) findViewById(R.id.txtqr);
        try {
            Bitmap bitmap = encodeAsBitmap(guia);

            myImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes contents into a QR BitMatrix and copies it into an ARGB_8888 bitmap. It returns null
     * when the writer rejects the arguments with IllegalArgumentException; a WriterException
     * passes to the caller, which logs it and skips setting the image.
     */
    Bitmap encodeAsBitmap(String contents) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(contents,
                    BarcodeFormat.QR_CODE, WIDTH, HEIGHT, null);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }
        // Width and height are read back from the matrix instead of WIDTH and HEIGHT, so the pixel
        // array always matches what was encoded.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Row-major layout: pixel (x, y) sits at y*w + x, which matches the stride w given to
            // setPixels.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // manager is null only if onCreate did not reach the line that creates it.
        if (manager != null) {
            manager.close();
        }
    }
}

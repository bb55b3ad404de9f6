package ClassApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a request to the web service and parses its JSON reply.
 */
public class JSONParser {

    /**
     * Returns the reply as a JSONObject, or null when the request or the parsing fails. GET puts
     * the parameters in the address; POST sends them in the body, out of the address.
     */
    public JSONObject makeHttpRequest(String url, String method, Map<String, String> params) {
        try {
            StringBuilder consulta = new StringBuilder();
            for (Map.Entry<String, String> parametro : params.entrySet()) {
                consulta.append(consulta.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(parametro.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parametro.getValue(), "UTF-8"));
            }
            boolean post = method.equals("POST");
            HttpURLConnection conexion = (HttpURLConnection) new URL(post ? url : url + "?" + consulta).openConnection();
            conexion.setRequestMethod(method);
            conexion.setConnectTimeout(15000);
            conexion.setReadTimeout(30000);
            if (post) {
                conexion.setDoOutput(true);
                conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream salida = conexion.getOutputStream()) {
                    salida.write(consulta.toString().getBytes("UTF-8"));
                }
            }
            try (InputStream entrada = conexion.getInputStream()) {
                ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
                byte[] bloque = new byte[4096];
                for (int n; (n = entrada.read(bloque)) > 0; ) {
                    cuerpo.write(bloque, 0, n);
                }
                return new JSONObject(cuerpo.toString("UTF-8"));
            } finally {
                conexion.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

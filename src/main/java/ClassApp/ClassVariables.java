package ClassApp;

/**
 * Settings the app reads. The service addresses point at the replacement web service on this
 * machine (stubs/servidor, port 8080); tests and the start set them to the port they use.
 */
public class ClassVariables {

    /**
     * The web service: every request goes to this address with r, c, f and p.
     */
    public static String url_servicio = "http://localhost:8080/servicio/index.php";

    /**
     * The folder named in the "r" parameter, as "../" + carpeta_servicio + "/Class...".
     */
    public static String carpeta_servicio = "servicio";

    /**
     * Base of the tracking pages (/a/tracking.php).
     */
    public static String url_servicio_curier = "http://localhost:8080";

    /**
     * Base of the payment pages (/siammcotizador/pago.php).
     */
    public static String url_servicio_pagos = "http://localhost:8080";

    /**
     * The label in dialog titles.
     */
    public static String Empresa = "Mensajería";

    /**
     * "DISTANCIA" forces distance pricing in the city lists; empty leaves the mode to the server.
     */
    public static String v_tipo_diligencias = "";

    /**
     * The registration form's default city, in the text form the city lists show.
     */
    public static String v_n_ciudad = "MEDELLIN-ANTIOQUIA";
    public static String v_c_ciudad = "MEDELLIN-ANTIOQUIA";
}

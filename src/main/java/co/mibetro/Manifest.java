/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package co.mibetro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "co.mibetro.permission.C2D_MESSAGE";
    }
}

/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package pe.welvonor.combate;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "pe.welvonor.combate.permission.C2D_MESSAGE";
    }
}

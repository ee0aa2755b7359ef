/*
 * Exposes one permission name as a string constant inside a nested permission class.
 */
package dordatra.habibqureshi.security.securitygaze;

public final class Manifest {
    public final static class permission {

        public final static String C2D_MESSAGE =
                "dordatra.habibqureshi.security.securitygaze.permission.C2D_MESSAGE";
    }
}

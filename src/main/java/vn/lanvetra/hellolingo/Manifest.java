package vn.lanvetra.hellolingo;

/**
 * Custom Manifest.java declaring the GCM permission.C2D_MESSAGE name.
 */

public final class Manifest {
    public final static class permission {

        /**
         * Keeps the vn.lanvetra.englishpartner prefix rather than this package's name.
         */
        public static final String C2D_MESSAGE = "vn.lanvetra.englishpartner.permission.C2D_MESSAGE";
    }
}

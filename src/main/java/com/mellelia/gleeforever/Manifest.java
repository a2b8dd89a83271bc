/*
 * Holds this package's C2D_MESSAGE permission name as a constant.
 */
package com.mellelia.gleeforever;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mellelia.gleeforever.permission.C2D_MESSAGE";
    }
}

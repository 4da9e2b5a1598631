/*
 * Holds the app's custom permission name as a string constant for other code to reference.
 */
package com.dradara.skytemple;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.dradara.skytemple.permission.C2D_MESSAGE";
    }
}

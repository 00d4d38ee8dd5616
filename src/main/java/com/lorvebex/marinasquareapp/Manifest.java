/*
 * Declares a single permission-name constant under the app's package.
 */
package com.lorvebex.marinasquareapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lorvebex.marinasquareapp.permission.C2D_MESSAGE";
    }
}

/*
 * Exposes the C2D_MESSAGE permission name as a string constant in a nested permission class.
 */
package com.valnelin.abbeymusicplayernew;

public final class Manifest {


    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.abbeymusicplayernew.permission.C2D_MESSAGE";
    }
}

package com.melrevo.lucidapp;

public final class Manifest {
    public static final class permission {
        /**
         * The name carries the com.melrevo.lucidvr prefix, which differs from this class's
         * package.
         */
        public static final String C2D_MESSAGE = "com.melrevo.lucidvr.permission.C2D_MESSAGE";
    }

}

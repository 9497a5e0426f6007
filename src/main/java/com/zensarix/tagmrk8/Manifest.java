package com.zensarix.tagmrk8;

/* Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name built from the app package, used for C2D messaging.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.zensarix.tagmrk8.permission.C2D_MESSAGE";
    }
}

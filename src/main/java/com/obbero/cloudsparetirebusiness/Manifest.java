package com.obbero.cloudsparetirebusiness;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * JPush message permission name, generated from the manifest, so change it there.
         */
        public static final String JPUSH_MESSAGE="com.obbero.cloudsparetirebusiness.permission.JPUSH_MESSAGE";
    }
}

package com.velrizo.sdk.common;

public class Version {
    /**
     * Version of the com.velrizo.sdk.common layer. It is separate from the gameplus Version.
     */
    public static final String VERSION = "1.0.0.11";
}

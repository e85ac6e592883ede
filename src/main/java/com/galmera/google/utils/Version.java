/*
 * Holds the SDK version string as one public constant.
 */
package com.galmera.google.utils;

public class Version {
    public static final String VERSION = "6.6.0.230919";
}

/*
 * Turns a colour resource id into its ARGB value through ContextCompat, which works the same on
 * old and new platform versions.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorHelper {

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }
}

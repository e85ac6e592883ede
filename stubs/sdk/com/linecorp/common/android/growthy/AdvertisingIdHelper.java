/*
 * Stand-in for LINE Growthy's advertising ID lookup (Google Play services): there are no Play
 * services here, so there is no advertising ID and ad tracking is off.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;

class AdvertisingIdHelper {
    static String getASIdentifier(Context context) {
        return null;
    }

    static boolean getASIdentifierEnabled(Context context) {
        return false;
    }
}

/*
 * Stand-in for LINE Growthy's Play billing lookups: the bound billing service is handed back as
 * is, and the stand-in store knows no products, so a product's details are an empty JSON object.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.IBinder;

class GrowthyIABEventManager {
    static Object getServiceInterface(Context context, IBinder service) {
        return service;
    }

    static String getPurchaseDetails(Context context, String productId, Object service, boolean subscription) {
        return "{}";
    }
}

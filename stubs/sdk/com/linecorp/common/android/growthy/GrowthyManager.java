/*
 * Stand-in for LINE Growthy's GrowthyManager: the login types and phases its context takes, and
 * sendPurchase, which only logs the purchase event (no Growthy server here).
 */
package com.linecorp.common.android.growthy;

import org.json.JSONObject;

class GrowthyManager {
    enum LoginType { BEFORE_LOGIN, LINE_LOGIN }

    enum GrowthyPhase {}

    static void sendPurchase(JSONObject event) {
        GLog.d("GrowthyManager", "purchase: " + event);
    }
}

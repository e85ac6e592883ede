/*
 * Reports Google Play in-app purchase results to Growthy. trackPurchaseData takes the outcome of a
 * purchase flow: on success it validates and parses the INAPP_PURCHASE_DATA extra, and on
 * cancellation with a known product ID it calls sendPurchaseLog with no purchase data.
 * sendPurchaseLog binds to the Play billing service and does its work in the connection callback:
 * it asks GrowthyIABEventManager for the product details and builds an event JSON for
 * GrowthyManager.sendPurchase. isSentPurchase keeps the last order ID per product in shared
 * preferences, so a product's order is not sent twice in a row.
 */
package com.linecorp.common.android.growthy;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GrowthyBillingLogger {
    /**
     * Name of the shared preferences file that maps each product ID to the last order ID recorded
     * for it.
     */
    private static final String PURCHASE_INAPP_STORE = "com.linecorp.growthy.internal.PURCHASE";
    private static final String TAG = "GrowthyBillingGLogger";

    /**
     * Intent extra key whose value is the purchase JSON string.
     */
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /**
     * Result codes other than RESULT_OK and RESULT_CANCELED are only logged.
     */
    static void trackPurchaseData(final Context context, final int responseCode, final Intent intent, final String productID) {
        if (responseCode == Activity.RESULT_OK) {
            if (!isPurchaseData(intent)) {
                GLog.e(TAG,"not purchase data");
                return;
            }

            String purchaseData = intent.getStringExtra(INAPP_PURCHASE_DATA);
            try {
                JSONObject jo = new JSONObject(purchaseData);
                // The product ID is taken from the purchase JSON, not from the productID argument.
                sendPurchaseLog(context, jo.getString("productId"), jo);
            } catch (JSONException e) {
                GLog.e(TAG, "Error parsing in-app purchase data.", e);
            }
        } else {
            GLog.d(TAG, "purchase result code : " + responseCode);

            if (responseCode == Activity.RESULT_CANCELED) {
                GLog.d(TAG, "purchase cancled");
                if (!TextUtils.isEmpty(productID)) {
                    sendPurchaseLog(context, productID, null);
                }
            }
        }
    }

    private static void sendPurchaseLog(final Context context, final String productID, final JSONObject purchaseData) {
        // Work runs in onServiceConnected after bindService has returned, so the caller gets no
        // result and no error.
        ServiceConnection billingServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(final ComponentName name) {
                GLog.d(TAG,"onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(final ComponentName name, final IBinder service) {
                // Turns the raw binder into the billing interface, then fetches a JSON detail
                // string for this one product.
                Object iapServiceInterface = GrowthyIABEventManager.getServiceInterface(context, service);

                String skuDetail = GrowthyIABEventManager.getPurchaseDetails(context, productID, iapServiceInterface, false);

                try {
                    // skuDetail must parse as a JSON object, and any key missing below throws into
                    // the catch, so nothing is sent.
                    JSONObject jo = new JSONObject(skuDetail);
                    if (purchaseData == null) {
                        GLog.d(TAG, "purchase data is null");
                    }

                    // With null purchase data the order ID is empty and the purchase time is 0.
                    String orderId = purchaseData == null ? "" : purchaseData.getString("orderId");
                    long purchaseTime = purchaseData == null ? 0 : purchaseData.getLong("purchaseTime");

                    String productId = jo.getString("productId");
                    // An empty order ID, as with a cancellation that passed null purchase data,
                    // ends here without sending.
                    if (TextUtils.isEmpty(orderId))
                        return;

                    // This check also records the order ID, before the remaining fields are read.
                    if (isSentPurchase(context, productId, orderId))
                        return;

                    String type = jo.getString("type");
                    long priceAmountMicros = jo.getLong("price_amount_micros");
                    String priceCurrencyCode = jo.getString("price_currency_code");
                    String title = jo.getString("title");
                    String description = jo.getString("description");
                    jo.getString("price");

                    JSONObject eventJson = new JSONObject();
                    eventJson.put("store", "gp");
                    eventJson.put("status", purchaseData == null ? "2" : "1");
                    eventJson.put("order_no", orderId);
                    eventJson.put("product_id", productId);
                    // "inapp" maps to 1 and any other type string maps to 2.
                    eventJson.put("product_type", type.equals("inapp") ? "1" : "2");
                    // Micros to currency units: 4990000 micros becomes 4.99.
                    eventJson.put("price", (double) priceAmountMicros / 1000000);
                    eventJson.put("currency", priceCurrencyCode);
                    eventJson.put("product_name", title);
                    eventJson.put("product_desc", description);
                    eventJson.put("txn_time", purchaseTime);
                    eventJson.put("__sdk_collected__", true);
                    GrowthyManager.sendPurchase(eventJson);
                } catch (JSONException e) {
                    GLog.d(TAG, "json parsing error");
                }
            }
        };

        // BIND_AUTO_CREATE starts the service if needed, and setPackage makes the intent explicit.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, billingServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Only the newest order per product is kept. For one product, orders A, B, A are all sent,
     * while A then A is sent once; on a miss the new ID is stored at once.
     */
    private static boolean isSentPurchase(Context context, String productId, String orderId) {
        SharedPreferences sp = context.getSharedPreferences(PURCHASE_INAPP_STORE, 0);
        String oId = sp.getString(productId, "");
        if (oId.equals(orderId)) {
            GLog.d(TAG, "this purchase log is already sent. (" + orderId + ")");
            return true;
        } else {
            sp.edit().putString(productId, orderId).apply();
            return false;
        }
    }

    /**
     * Accepts only a non-null intent whose extra parses as JSON holding all seven purchase keys. A
     * missing key or a parse error rejects it.
     */
    private static boolean isPurchaseData(final Intent idata) {
        if (idata == null || idata.getStringExtra(INAPP_PURCHASE_DATA) == null) {
            return false;
        }

        JSONObject object;
        try {
            object = new JSONObject(idata.getStringExtra(INAPP_PURCHASE_DATA));
            return object.has("orderId") && object.has("packageName") && object.has("productId")
                    && object.has("purchaseTime") && object.has("purchaseState")
                    && object.has("developerPayload")
                    && object.has("purchaseToken");
        } catch (JSONException e) {
            GLog.d(TAG, "Error parsing purchase data");
            e.printStackTrace();
            return false;
        }
    }
}

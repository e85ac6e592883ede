/*
 * Stand-in for ByteDance AppLog's GameReportHelper: the game's standard events, kept through
 * AppLog.
 */
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register", "method", method, "is_success", isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("login", "method", method, "is_success", isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("purchase", "content_type", contentType, "content_name", contentName, "content_id", contentId,
                "content_num", contentNum, "payment_channel", paymentChannel, "currency", currency,
                "is_success", isSuccess, "currency_amount", currencyAmount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("create_gamerole", "gamerole_id", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level", "level", level);
    }
}

package com.galmera.gameplus.oaid;

import android.content.Context;

/**
 * Reads the device's advertising ids for reports. This build carries no vendor OAID SDK, so the
 * device offers no OAID: getDeviceIds answers with empty ids.
 */
public class OaidSDKHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);

        void onOaidCallback(String oaid);
    }

    private final AppIdsUpdater updater;

    public OaidSDKHelper(AppIdsUpdater updater) {
        this.updater = updater;
    }

    public void getDeviceIds(Context context) {
        if (updater != null) {
            updater.OnIdsAvalid("OAID: \nVAID: \nAAID: ");
            updater.onOaidCallback("");
        }
    }
}

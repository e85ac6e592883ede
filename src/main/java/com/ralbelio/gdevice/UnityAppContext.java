/*
 * Application subclass that, after the framework handles each configuration change such as
 * rotation, tells the EquipmentPO singleton the screen changed.
 */
package com.ralbelio.gdevice;

import android.content.res.Configuration;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

public class UnityAppContext extends MultiDexApplication {

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("UnityAppContext","changed");
        EquipmentPO.getInstance().screenChanged();
    }
}

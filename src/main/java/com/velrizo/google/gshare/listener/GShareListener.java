/*
 * Receives the outcome of one share: the channel used, a GShareResultCode and a message.
 */
package com.velrizo.google.gshare.listener;

import com.velrizo.google.gshare.GShareChannel;
import com.velrizo.google.gshare.GShareResultCode;

public interface GShareListener {
    void onResult(GShareChannel channel, GShareResultCode code, String message);
}

/*
 * Stand-in for LINE Growthy's sender of logs to its server: there is no Growthy server here, so
 * it is only registered on the context's event bus and sends nothing.
 */
package com.linecorp.common.android.growthy;

class ServerCommunicater {
    ServerCommunicater(GrowthyManager.GrowthyPhase phase, GrowthyContext context) {
    }
}

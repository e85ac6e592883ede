package com.velrizo.google.gshare;

/**
 * Share channels. Unity sends and receives them as ordinals, so the order is the contract:
 * System 0, Facebook 1, Messenger 2, WhatsApp 3.
 */
public enum GShareChannel {
    GHShareChannelSystem,
    GHShareChannelFacebook,
    GHShareChannelMessenger,
    GHShareChannelWhatsApp
}

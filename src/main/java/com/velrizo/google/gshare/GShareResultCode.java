package com.velrizo.google.gshare;

/** Share results. Unity receives them as ordinals, in this order. */
public enum GShareResultCode {
    GShareResultSuccess,
    GShareResultCancel,
    GShareResultError,
    GShareResultUnknowChannel,
    GShareResultTextNull,
    GShareResultURLNull,
    GShareResultImageNull,
    GShareResultChannelNotInstall,
    GShareResultIDisableShareType
}

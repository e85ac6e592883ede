package com.drarevio;

/** Told when the pay page starts a WeChat pay, before WeChat opens. */
public interface WxPayClickListener {
    void onPayClick();
}

package com.galmera.gameplus.login.model;

/** What the last login said about real-name checks before paying. */
public class RealInfoData {
    public boolean showForPay;
    public boolean forceForPay;
}

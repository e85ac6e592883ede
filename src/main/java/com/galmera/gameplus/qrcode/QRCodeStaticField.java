package com.galmera.gameplus.qrcode;

import android.app.Activity;

import com.galmera.gameplus.config.Config;
import com.velrizo.sdk.common.IGHomeApi;

/**
 * What a QR scan started by GHomeApiBase.scanQRCode hands to the scan screen and its confirm dialog: the game's
 * activity and callback, the game's extend text; and the backend addresses of the scan, beside /v1/gqrcode/cancelQRCode.
 */
public class QRCodeStaticField {
    public static Activity qrcodeActivity;
    public static IGHomeApi.Callback qrcodeCallback;
    public static String qrcodeExtend;

    /** A scanned code is reported: the answer's data holds the login prompt. */
    static String getQrCodeScanResultUrl() {
        return Config.DOMAIN + "/v1/gqrcode/scanQRCode";
    }

    /** The player confirms the login shown by a scanned login code. */
    static String getQrCodeScanLoginConfirmUrl() {
        return Config.DOMAIN + "/v1/gqrcode/confirmLogin";
    }

    /** The player confirms the pay order of a scanned pay code: the answer's data holds the order. */
    static String getConfirmPayQRCodeUrl() {
        return Config.DOMAIN + "/v1/gqrcode/confirmPay";
    }
}

package com.drarevio.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.drarevio.WxPayClickListener;
import com.galmera.gameplus.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * The pay page's JavaScript object "gsk": the page starts a WeChat pay with wxPay(order JSON) and gets WeChat's answer
 * back as onWxPayResult(errCode); it may take the back key with setBackKeyHandler(function name).
 */
public class GskWebApi {
    private static final String TAG = "GskWebApi";

    public interface IGskApiWebSupport {
        void executeJs(String script);
    }

    /** The WeChat handle of the last pay started; the WeChat pay entry activity hands its intent to it. */
    public static IWXAPI api;
    /** A WeChat pay was started and WeChat has not answered yet. */
    public static boolean isWxPayClicked;
    private static GskWebApi current;

    private final Activity activity;
    private final IGskApiWebSupport web;
    private final String sdkVersion;
    private final WxPayClickListener listener;
    private volatile String backKeyHandler;

    public GskWebApi(Activity activity, IGskApiWebSupport web, String sdkVersion, WxPayClickListener listener) {
        this.activity = activity;
        this.web = web;
        this.sdkVersion = sdkVersion;
        this.listener = listener;
        current = this;
    }

    @JavascriptInterface
    public String getSdkVersion() {
        return sdkVersion;
    }

    @JavascriptInterface
    public void setBackKeyHandler(String function) {
        backKeyHandler = function;
    }

    /** order: appid, partnerid, prepayid, package, noncestr, timestamp, sign of the WeChat order. */
    @JavascriptInterface
    public void wxPay(String order) {
        PayReq req = new PayReq();
        try {
            JSONObject o = new JSONObject(order);
            req.appId = o.optString("appid");
            req.partnerId = o.optString("partnerid");
            req.prepayId = o.optString("prepayid");
            req.packageValue = o.optString("package");
            req.nonceStr = o.optString("noncestr");
            req.timeStamp = o.optString("timestamp");
            req.sign = o.optString("sign");
        } catch (Exception e) {
            Log.e(TAG, "wxPay bad order: " + e.getMessage());
            answer(-1);
            return;
        }
        api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        if (listener != null) listener.onPayClick();
        isWxPayClicked = api.sendReq(req);
        if (!isWxPayClicked) {
            ToastUtil.showMessage(activity, "请确认是否安装微信");
            answer(-1);
        }
    }

    private static void answer(int errCode) {
        Message m = new Message();
        m.what = errCode;
        new wxHandler().sendMessage(m);
    }

    /** The page takes the back key when it has set a handler. */
    public boolean doBackKeyClick() {
        String f = backKeyHandler;
        if (f == null || f.isEmpty()) return false;
        web.executeJs("javascript:" + f + "()");
        return true;
    }

    /** Hands WeChat's pay answer (message what = errCode) to the live pay page. */
    public static class wxHandler extends Handler {
        public wxHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            GskWebApi page = current;
            if (page != null) page.web.executeJs("javascript:onWxPayResult(" + msg.what + ")");
        }
    }
}

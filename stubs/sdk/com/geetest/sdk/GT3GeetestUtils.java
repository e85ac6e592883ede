/*
 * Stand-in for Geetest's GT3GeetestUtils (slide-puzzle captcha). No captcha is drawn and nothing
 * is sent: startCustomFlow asks the app for the captcha's data (onButtonClick); getGeetest takes
 * it from GT3ConfigBean.setApi1Json (it needs "challenge", else onFailed and onClosed(0))
 * and shows a plain dialog. Its "验证" button stands for a solved puzzle and gives onDialogResult
 * with geetest_challenge (the given challenge), geetest_validate (MD5 hex of the challenge) and
 * geetest_seccode (validate + "|seccode"); cancelling gives onClosed(1).
 */
package com.geetest.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean config;
    private AlertDialog dialog;
    private boolean answered;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        if (config != null && config.listener != null) {
            config.listener.onButtonClick();
        }
    }

    public void getGeetest() {
        final GT3Listener listener = config.listener;
        JSONObject api1 = config.api1Json;
        final String challenge = api1 == null ? "" : api1.optString("challenge");
        if (challenge.isEmpty()) {
            listener.onFailed(new GT3ErrorBean("-1", "验证数据无效: " + api1));
            listener.onClosed(0);
            return;
        }
        listener.onReceiveCaptchaCode(1);
        answered = false;
        dialog = new AlertDialog.Builder(context)
                .setTitle("人机验证")
                .setMessage("请完成验证")
                .setPositiveButton("验证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered = true;
                        listener.onDialogResult(result(challenge));
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (!answered) {
                            listener.onClosed(1);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        dialog.show();
        listener.onDialogReady(challenge);
    }

    private static String result(String challenge) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(challenge.getBytes(StandardCharsets.UTF_8));
            StringBuilder validate = new StringBuilder();
            for (byte b : digest) {
                validate.append(String.format("%02x", b & 0xff));
            }
            return new JSONObject().put("geetest_challenge", challenge).put("geetest_validate", validate)
                    .put("geetest_seccode", validate + "|seccode").toString();
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the captcha dialog after an accepted result. */
    public void showSuccessDialog() {
        dismissGeetestDialog();
        config.listener.onSuccess("");
    }

    public void dismissGeetestDialog() {
        if (dialog != null && dialog.isShowing()) {
            answered = true;
            dialog.dismiss();
        }
    }

    /** Closes the captcha dialog, if open, and lets it go. */
    public void destory() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

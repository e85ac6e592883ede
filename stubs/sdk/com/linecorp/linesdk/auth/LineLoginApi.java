/*
 * Stand-in for the LINE SDK's LineLoginApi. The login Intent starts the LINE app (package
 * jp.naver.line.android, action com.linecorp.linesdk.LOGIN) with the extras channelId, scopes
 * (string list) and uiLocale (language tag). When LINE is not installed (checked through
 * PackageManager) it is a chooser with no target, which comes back with no answer. The LINE
 * app's answer comes back through the caller's onActivityResult: an extra access_token is
 * success (the token is then held for the channel, see LineApiClient), an extra error is an
 * error with that text, no answer is a cancel, or an error when LINE was not installed.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.api.LineApiClient;

public class LineLoginApi {
    private static final String LINE_PACKAGE = "jp.naver.line.android";
    private static String pendingChannelId;
    private static boolean lineMissing;

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent("com.linecorp.linesdk.LOGIN").setPackage(LINE_PACKAGE)
                .putExtra("channelId", channelId)
                .putStringArrayListExtra("scopes", params.scopes)
                .putExtra("uiLocale", params.uiLocale == null ? null : params.uiLocale.toLanguageTag());
        try {
            context.getPackageManager().getPackageInfo(LINE_PACKAGE, 0);
            lineMissing = false;
        } catch (PackageManager.NameNotFoundException e) {
            lineMissing = true;
        }
        pendingChannelId = channelId;
        return lineMissing ? Intent.createChooser(intent, "LINE") : intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String token = data == null ? null : data.getStringExtra("access_token");
        if (token != null) {
            LineAccessToken accessToken = new LineAccessToken(token);
            if (pendingChannelId != null) {
                LineApiClient.TOKENS.put(pendingChannelId, accessToken);
            }
            return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(accessToken), null);
        }
        if (data != null && data.hasExtra("error")) {
            return new LineLoginResult(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null, data.getStringExtra("error"));
        }
        return lineMissing
                ? new LineLoginResult(LineApiResponseCode.AUTHENTICATION_AGENT_ERROR, null, "LINE未安装")
                : new LineLoginResult(LineApiResponseCode.CANCEL, null, "用户取消");
    }
}

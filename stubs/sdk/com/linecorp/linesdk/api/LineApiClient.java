/*
 * Stand-in for the LINE SDK's LineApiClient for one channel. It answers from the token it holds
 * for the channel (set by a successful LineLoginApi login), with no network: refreshing hands
 * back the held token, or an error when there is none; logout drops it.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LineApiClient {
    /** The token held per channel id, for the process. */
    public static final Map<String, LineAccessToken> TOKENS = new ConcurrentHashMap<>();

    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public void logout() {
        TOKENS.remove(channelId);
    }

    public LineApiResponse<LineAccessToken> refreshAccessToken() {
        LineAccessToken token = TOKENS.get(channelId);
        return token == null
                ? new LineApiResponse<LineAccessToken>(LineApiResponseCode.INTERNAL_ERROR, null, "未登录LINE")
                : new LineApiResponse<>(LineApiResponseCode.SUCCESS, token, null);
    }
}

/*
 * Stand-in for the LINE SDK's LineLoginResult: how a login ended, the credential on success,
 * else the error text.
 */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final LineCredential lineCredential;
    private final String errorData;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential, String errorData) {
        this.responseCode = responseCode;
        this.lineCredential = lineCredential;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }

    public String getErrorData() {
        return errorData;
    }
}

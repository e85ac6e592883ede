/*
 * Stand-in for the LINE SDK's LineApiResponse: an API call's outcome, its data on success, else
 * the error text.
 */
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final LineApiResponseCode responseCode;
    private final R responseData;
    private final String errorData;

    public LineApiResponse(LineApiResponseCode responseCode, R responseData, String errorData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public R getResponseData() {
        return responseData;
    }

    public String getErrorData() {
        return errorData;
    }
}

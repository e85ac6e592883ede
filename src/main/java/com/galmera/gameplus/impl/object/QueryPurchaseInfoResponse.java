/*
 * Holds the details of a purchase query: content type, name, id and count, payment channel,
 * currency and amount, a success value and a report flag. The fields are package-private, so they
 * are read through getters and set through setters or directly by code in this package. The
 * success value is a String defaulting to "false", so callers compare text rather than test a
 * boolean. The other String fields start as null.
 */
package com.galmera.gameplus.impl.object;

public class QueryPurchaseInfoResponse {

    String contentType;
    String contentName;
    String contentId;
    int contentNum;
    String paymentChannel;
    String currency;
    /**
     * Starts as the text "false", so an unset response fails a check such as equals("true").
     */
    String isSuccess = "false";
    /**
     * An int flag that is 0 until setNeedReport runs.
     */
    int needReport;
    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getContentNum() {
        return contentNum;
    }

    public void setContentNum(int contentNum) {
        this.contentNum = contentNum;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Returns the String itself, not a boolean, despite the "is" prefix. The value is "false"
     * until setSuccess runs.
     */
    public String isSuccess() {
        return isSuccess;
    }

    public void setSuccess(String success) {
        isSuccess = success;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public void setCurrencyAmount(String currencyAmount) {
        this.currencyAmount = currencyAmount;
    }

    /**
     * The amount is kept as text and is null until set, so callers must parse it and check it for
     * null.
     */
    String currencyAmount;
    /**
     * Prints isSuccess without quotes, unlike the other text fields.
     */
    @Override
    public String toString() {
        return "QueryPurchaseInfoResponse{" +
                ", contentType='" + contentType + '\'' +
                ", contentName='" + contentName + '\'' +
                ", contentId='" + contentId + '\'' +
                ", contentNum=" + contentNum +
                ", paymentChannel='" + paymentChannel + '\'' +
                ", currency='" + currency + '\'' +
                ", isSuccess=" + isSuccess +
                ", currencyAmount='" + currencyAmount + '\'' +
                '}';
    }
}

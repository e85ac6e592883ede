/*
 * Holds a generic server reply: a result and message, captcha identifiers and URL, a next-action
 * value, size strings and optional captcha parameters. The string fields start as "" and are
 * package-private, so classes in this package can read or write them without the accessors.
 * captchaParams is private and starts as null.
 */
package com.galmera.gameplus.impl.object;

public class GeneralModel {
    /**
     * Each getter returns its field as stored, with no null fallback, so storing null through a
     * setter makes the getter return null.
     */
    String result = "";
    String message = "";
    String existAppMid = "";

    String checkCodeGuid = "";
    String checkCodeUrl = "";

    String nextAction = "";
    String imagecodeType = "";

    String sdg_height = "";
    String sdg_width = "";

    /**
     * Null until setCaptchaParams is called, so callers must check it before reading its gtData.
     */
    private CaptchaParams captchaParams;
    public CaptchaParams getCaptchaParams() {
        return captchaParams;
    }

    public void setCaptchaParams(CaptchaParams captchaParams) {
        this.captchaParams = captchaParams;
    }
    /**
     * Height and width are text. Numeric use needs parsing, for example Integer.parseInt("300")
     * gives 300.
     */
    public String getSdg_height() {
        return sdg_height;
    }

    public void setSdg_height(String sdg_height) {
        this.sdg_height = sdg_height;
    }

    public String getSdg_width() {
        return sdg_width;
    }

    public void setSdg_width(String sdg_width) {
        this.sdg_width = sdg_width;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExistAppMid() {
        return existAppMid;
    }

    public void setExistAppMid(String existAppMid) {
        this.existAppMid = existAppMid;
    }

    public String getCheckCodeGuid() {
        return checkCodeGuid;
    }

    public void setCheckCodeGuid(String checkCodeGuid) {
        this.checkCodeGuid = checkCodeGuid;
    }


    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }

    public String getNextAction() {
        return nextAction;
    }

    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    public String getImagecodeType() {
        return imagecodeType;
    }

    public void setImagecodeType() {
        this.imagecodeType = imagecodeType;
    }
}

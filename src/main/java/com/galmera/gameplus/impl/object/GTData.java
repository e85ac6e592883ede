/*
 * Holds three captcha verification strings: challenge, validate and seccode. Each is null until
 * its setter runs, and the getters return the values as stored, with no fallback.
 */
package com.galmera.gameplus.impl.object;

public class GTData {
    private String challenge;

    private String validate;

    private String seccode;

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public void setSeccode(String seccode) {
        this.seccode = seccode;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getValidate() {
        return validate;
    }

    public String getSeccode() {
        return seccode;
    }
}

/*
 * Plain data holder for a third-party account identity string and an integer needReport flag, read
 * and written through getters and setters; toString shows only the identity.
 */
package com.galmera.gameplus.impl.object;

public class ThirdAccountID {
    private String identity;
    private int needReport;

    public int getNeedReport() {
        return needReport;
    }

    public void setNeedReport(int needReport) {
        this.needReport = needReport;
    }

    @Override
    public String toString() {
        return "ThirdAccountID{" +
                "identity='" + identity + '\'' +
                '}';
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}

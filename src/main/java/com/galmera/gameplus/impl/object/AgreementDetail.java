/*
 * Holds one agreement entry: its url, its text content and an integer type code.
 */
package com.galmera.gameplus.impl.object;

public class AgreementDetail {

    public String url;
    public String content;
    public int type;

}

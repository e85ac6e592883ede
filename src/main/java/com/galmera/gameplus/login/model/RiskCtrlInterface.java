package com.galmera.gameplus.login.model;

/** The challenges the server can ask for before an SMS is sent or a password login goes through. */
public interface RiskCtrlInterface {
    void showImageCode(String guid, String phone, String url, String smsType);

    void showQuickValidate(String guid, String phone, String url, String smsType, String px, String py);

    void showGeeTestValidate(String gtJson, String guid, String phone, String smsType);
}

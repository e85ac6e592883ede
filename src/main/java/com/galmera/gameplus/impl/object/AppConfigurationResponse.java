/*
 * Holds app configuration values as mutable fields with getters and setters, plus a toString that
 * lists them on one line. Almost every value is a String, so flags, levels and counts such as the
 * bind-days value arrive as text that callers must compare or parse themselves. Most string fields
 * start as "" and a few carry non-empty defaults, so a getter returns a usable value even if its
 * setter never runs. The two array fields start as null, and the one int field starts as 0.
 */
package com.galmera.gameplus.impl.object;

import java.util.Arrays;

public class AppConfigurationResponse {

    /**
     * These empty-string defaults mean an unset value reads as "", not null, until a setter stores
     * something else. A caller can therefore call isEmpty() or equals() on the result without a
     * null check.
     */
    private String display_thirdaccout  = "";
    private String greport_log_level    = "";
    private String guest_enable         = "";
    private String log_level            = "";

    /**
     * Third-party sign-in keys and ids also start as "". An empty result cannot be told apart from
     * a value that was explicitly set to "".
     */
    private String weibo_appKey         = "";
    private String weibo_redirectUrl    = "";
    private String weixin_appId         = "";
    private String weixin_key           = "";
    private String qq_appId             = "";
    private String qq_scope             = "";

    /**
     * Defaults to "1.0.0" rather than "", so the version reads as that string until
     * setAgreementVersion replaces it.
     */
    private String agreementVersion     = "1.0.0";
    /**
     * Starts with a fixed non-empty URL, so getDaoyu_download_url returns it even when no
     * configuration value was ever set.
     */
    private String daoyu_download_url   = "http://download.example/u8000";

    /**
     * Flags in this class are strings, so compare them with equals(); == on strings compares
     * identity, not text.
     */
    private String show_guest_confirm   = "";

    /**
     * The voice tip texts start empty, so code that displays them gets "" rather than null when
     * nothing was configured.
     */
    private String voicetip_one          = "";
    private String voicetip_two          = "";
    private String voicetip_button       = "";
    private String login_limit_enable    = "";
    private String need_float_window_permission    = "";

    /**
     * Has a getter below but no setter in this class, so method calls alone leave it at its ""
     * default.
     */
    private String game_name          = "";

    private String brand_logo          = "";
    private String brand_name           = "";

    private String is_match          = "";

    private String new_device_id_server          = "";

    /**
     * Defaults to "1", while most flags here default to "", so an unset value still reads as "1".
     */
    private String force_show_agreement          = "1";

    /**
     * This day count is kept as text with a default of "30". A caller needs Integer.parseInt,
     * which gives 30 for the default and throws NumberFormatException on non-numeric text such as
     * "".
     */
    private String thirdlogin_change_bind_days          = "30";

    private String daoyu_clientid = "";


    /**
     * Has no initializer, so it is null until setLogin_button runs. toString prints it through
     * Arrays.toString, which yields null in that case.
     */
    private String[] login_button;

    /**
     * Returns 0 until a setter runs, because the int field has no initializer.
     */
    public int getAccountDeletionPeriod() {
        return accountDeletionPeriod;
    }

    public void setAccountDeletionPeriod(int accountDeletionPeriod) {
        this.accountDeletionPeriod = accountDeletionPeriod;
    }

    private int accountDeletionPeriod ;
    public String getWegame_clientid() {
        return wegame_clientid;
    }

    public void setWegame_clientid(String wegame_clientid) {
        this.wegame_clientid = wegame_clientid;
    }

    public String getWegame_appid() {
        return wegame_appid;
    }

    public void setWegame_appid(String wegame_appid) {
        this.wegame_appid = wegame_appid;
    }

    public String getWegame_companyId() {
        return wegame_companyId;
    }

    public void setWegame_companyId(String wegame_companyId) {
        this.wegame_companyId = wegame_companyId;
    }

    /**
     * These fields are declared after their accessors, which Java allows because field resolution
     * does not depend on declaration order. Each one starts as "".
     */
    private String wegame_clientid = "";
    private String wegame_appid = "";
    private String wegame_companyId = "";
    public void setBrand_logo(String brand_logo) {
        this.brand_logo = brand_logo;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_logo() {
        return brand_logo;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getNeed_float_window_permission() {
        return need_float_window_permission;
    }

    public void setNeed_float_window_permission(String need_float_window_permission) {
        this.need_float_window_permission = need_float_window_permission;
    }

    public String getLogin_limit_enable() {
        return login_limit_enable;
    }

    public void setLogin_limit_enable(String login_limit_enable) {
        this.login_limit_enable = login_limit_enable;
    }

    public String getVoicetip_one() {
        return voicetip_one;
    }

    public void setVoicetip_one(String voicetip_one) {
        this.voicetip_one = voicetip_one;
    }

    public String getVoicetip_two() {
        return voicetip_two;
    }

    public void setVoicetip_two(String voicetip_two) {
        this.voicetip_two = voicetip_two;
    }

    public String getVoicetip_button() {
        return voicetip_button;
    }

    public void setVoicetip_button(String voicetip_button) {
        this.voicetip_button = voicetip_button;
    }

    public String getShow_guest_confirm() {
        return show_guest_confirm;
    }

    public void setShow_guest_confirm(String show_guest_confirm) {
        this.show_guest_confirm = show_guest_confirm;
    }

    public String getDisplay_thirdaccout() {
        return display_thirdaccout;
    }

    public void setDisplay_thirdaccout(String display_thirdaccout) {
        this.display_thirdaccout = display_thirdaccout;
    }

    public String getGreport_log_level() {
        return greport_log_level;
    }

    public void setGreport_log_level(String greport_log_level) {
        this.greport_log_level = greport_log_level;
    }

    public String getGuest_enable() {
        return guest_enable;
    }

    public void setGuest_enable(String guest_enable) {
        this.guest_enable = guest_enable;
    }

    public String getLog_level() {
        return log_level;
    }

    public void setLog_level(String log_level) {
        this.log_level = log_level;
    }

    public String getWeibo_appKey() {
        return weibo_appKey;
    }

    public void setWeibo_appKey(String weibo_appKey) {
        this.weibo_appKey = weibo_appKey;
    }

    public String getWeibo_redirectUrl() {
        return weibo_redirectUrl;
    }

    public void setWeibo_redirectUrl(String weibo_redirectUrl) {
        this.weibo_redirectUrl = weibo_redirectUrl;
    }

    public String getWeixin_appId() {
        return weixin_appId;
    }

    public void setWeixin_appId(String weixin_appId) {
        this.weixin_appId = weixin_appId;
    }

    public String getWeixin_key() {
        return weixin_key;
    }

    public void setWeixin_key(String weixin_key) {
        this.weixin_key = weixin_key;
    }

    public String getQq_appId() {
        return qq_appId;
    }

    public String getQq_scope() {
        return qq_scope;
    }

    public void setQq_scope(String qq_scope) {
        this.qq_scope = qq_scope;
    }

    public void setQq_appId(String qq_appId) {
        this.qq_appId = qq_appId;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public void setAgreementVersion(String agreementVersion) {
        this.agreementVersion = agreementVersion;
    }

    public String getDaoyu_download_url() {
        return daoyu_download_url;
    }

    public void setDaoyu_download_url(String daoyu_download_url) {
        this.daoyu_download_url = daoyu_download_url;
    }

    /**
     * Returns "" unless the field is assigned by something other than a method of this class.
     */
    public String getGame_name() {
        return game_name;
    }

    public void setIs_match(String is_match) {
        this.is_match = is_match;
    }

    public String getIs_match() {
        return is_match;
    }

    public String getNew_device_id_server() {
        return new_device_id_server;
    }

    public void setNew_device_id_server(String new_device_id_server) {
        this.new_device_id_server = new_device_id_server;
    }

    public String getForce_show_agreement() {
        return force_show_agreement;
    }

    public void setForce_show_agreement(String force_show_agreement) {
        this.force_show_agreement = force_show_agreement;
    }

    public String getThirdlogin_change_bind_days() {
        return thirdlogin_change_bind_days;
    }

    public void setThirdlogin_change_bind_days(String thirdlogin_change_bind_days) {
        this.thirdlogin_change_bind_days = thirdlogin_change_bind_days;
    }


    public String getDaoyu_clientid() {
        return daoyu_clientid;
    }

    public void setDaoyu_clientid(String daoyu_clientid) {
        this.daoyu_clientid = daoyu_clientid;
    }

    /**
     * Returns the stored array itself, not a copy, so changing an element through the result
     * changes this object's value.
     */
    public String[] getLogin_button() {
        return login_button;
    }

    /**
     * Keeps the caller's array reference, so later changes the caller makes to that array show up
     * here.
     */
    public void setLogin_button(String[] login_button) {
        this.login_button = login_button;
    }

    /**
     * Like getLogin_button, this returns the live array reference, or null if the array was never
     * set.
     */
    public String[] getLogin_icon() {
        return login_icon;
    }

    public void setLogin_icon(String[] login_icon) {
        this.login_icon = login_icon;
    }

    /**
     * Like login_button, this is null until its setter runs.
     */
    private String[] login_icon;

    /**
     * Concatenates the fields into one line and wraps strings in single quotes. A null string
     * prints as 'null'. Arrays go through Arrays.toString, so {"a","b"} prints as [a, b] and a
     * null array prints as null.
     */
    @Override
    public String toString() {
        return "AppConfigurationResponse{" +
                "display_thirdaccout='" + display_thirdaccout + '\'' +
                ", greport_log_level='" + greport_log_level + '\'' +
                ", guest_enable='" + guest_enable + '\'' +
                ", log_level='" + log_level + '\'' +
                ", weibo_appKey='" + weibo_appKey + '\'' +
                ", weibo_redirectUrl='" + weibo_redirectUrl + '\'' +
                ", weixin_appId='" + weixin_appId + '\'' +
                ", weixin_key='" + weixin_key + '\'' +
                ", qq_appId='" + qq_appId + '\'' +
                ", qq_scope='" + qq_scope + '\'' +
                ", agreementVersion='" + agreementVersion + '\'' +
                ", daoyu_download_url='" + daoyu_download_url + '\'' +
                ", show_guest_confirm='" + show_guest_confirm + '\'' +
                ", voicetip_one='" + voicetip_one + '\'' +
                ", voicetip_two='" + voicetip_two + '\'' +
                ", voicetip_button='" + voicetip_button + '\'' +
                ", login_limit_enable='" + login_limit_enable + '\'' +
                ", need_float_window_permission='" + need_float_window_permission + '\'' +
                ", game_name='" + game_name + '\'' +
                ", brand_logo='" + brand_logo + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", is_match='" + is_match + '\'' +
                ", new_device_id_server='" + new_device_id_server + '\'' +
                ", force_show_agreement='" + force_show_agreement + '\'' +
                ", thirdlogin_change_bind_days='" + thirdlogin_change_bind_days + '\'' +
                ", daoyu_clientid='" + daoyu_clientid + '\'' +
                ", wegame_redirectUrl='" + wegame_loginUrl + '\'' +
                ", wegame_clientid='" + wegame_clientid + '\'' +
                ", wegame_appid='" + wegame_appid + '\'' +
                ", wegame_companyId='" + wegame_companyId + '\'' +
                ", login_button=" + Arrays.toString(login_button) +
                ", login_icon=" + Arrays.toString(login_icon) +
                '}';
    }

    public String getWegame_loginUrl() {
        return wegame_loginUrl;
    }

    /**
     * The argument is stored in wegame_loginUrl, whatever the parameter is called.
     */
    public void setWegame_loginUrl(String wegame_redirectUrl) {
        this.wegame_loginUrl = wegame_redirectUrl;
    }

    /**
     * Starts as "", like the other wegame fields above.
     */
    private String wegame_loginUrl = "";

}

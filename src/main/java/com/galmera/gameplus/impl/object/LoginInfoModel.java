/*
 * Carries the result of a login-type request: status and message, user and guest ids, tokens,
 * real-name flags, phone-binding options and captcha data. The getters for result, message,
 * userid, guestId, phone, autokey, ticket and subName map a null field to "". The other getters
 * return their field as stored. isGuest derives guest status from guestId, and toString lists the
 * fields on one line.
 */
package com.galmera.gameplus.impl.object;

public class LoginInfoModel {
    /**
     * These protected fields start as "", so subclasses and getters see empty text rather than
     * null until a setter runs.
     */
    protected String result = "";
    protected String message = "";
    protected String userid = "";
    protected String guestId = "";
    protected String subName = "";
    protected String phone = "";
    protected String is_bind = "";
    protected String autokey = "";
    protected String ticket = "";
    protected String activation = "";

    protected String tip = "";

    protected String has_realInfo = "";
    protected String realInfo_status = "";
    protected String realInfo_force = "";
    protected String realInfo_force_pay = "";
    protected String realInfo_status_pay = "";
    /**
     * An int count starting at 0, printed without quotes by toString.
     */
    protected int hasExtendAccs = 0;

    protected String noPassword = "";
    protected String nextAction = "";
    protected String imagecodeType = "";

    protected String checkCodeUrl = "";
    protected String checkCodeGuid = "";
    protected String prompt_msg = "";
    protected String subDesc = "";

    protected String sdg_height = "";
    protected String sdg_width = "";

    /**
     * These bind-related fields are private, unlike the protected ones above, so subclasses reach
     * them only through the accessors.
     */
    private String bindPhone = "";
    /**
     * Int flags default to 0 and can never be null, unlike the String flags above.
     */
    private int show_bind = 0;
    private int can_skip_bind = 0;

    public CaptchaParams getCaptchaParams() {
        return captchaParams;
    }

    public void setCaptchaParams(CaptchaParams captchaParams) {
        this.captchaParams = captchaParams;
    }

    private int skip_period = 0;
    private int can_change_phone = 0;
    private int isSndaidThird = 0;

    /**
     * Null until setCaptchaParams runs. When it is set, toString prints it with Object's default
     * form, because CaptchaParams does not override toString.
     */
    private CaptchaParams captchaParams;

    public String getRealInfoNotification() {
        return realInfoNotification;
    }

    public void setRealInfoNotification(String realInfoNotification) {
        this.realInfoNotification = realInfoNotification;
    }

    /**
     * This field is public and has no initializer, so unlike most String fields it starts as null
     * and can be written directly without the setter.
     */
    public String realInfoNotification;


    public String getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    /**
     * Defaults to "0", so an unset value reads as "0" rather than "".
     */
    private String isNewUser = "0";

    /**
     * Builds one line in which each null string shows as 'null'. The order differs from the
     * declaration order; for example, isNewUser follows has_realInfo.
     */
    @Override
    public String toString() {
        return "LoginInfoModel{" +
                "result='" + result + '\'' +
                ", message='" + message + '\'' +
                ", userid='" + userid + '\'' +
                ", guestId='" + guestId + '\'' +
                ", subName='" + subName + '\'' +
                ", phone='" + phone + '\'' +
                ", is_bind='" + is_bind + '\'' +
                ", autokey='" + autokey + '\'' +
                ", ticket='" + ticket + '\'' +
                ", activation='" + activation + '\'' +
                ", tip='" + tip + '\'' +
                ", has_realInfo='" + has_realInfo + '\'' +
                ", isNewUser='" + isNewUser + '\'' +
                ", realInfo_status='" + realInfo_status + '\'' +
                ", realInfo_force='" + realInfo_force + '\'' +
                ", realInfo_force_pay='" + realInfo_force_pay + '\'' +
                ", realInfo_status_pay='" + realInfo_status_pay + '\'' +
                ", hasExtendAccs=" + hasExtendAccs +
                ", noPassword='" + noPassword + '\'' +
                ", nextAction='" + nextAction + '\'' +
                ", imagecodeType='" + imagecodeType + '\'' +
                ", checkCodeUrl='" + checkCodeUrl + '\'' +
                ", checkCodeGuid='" + checkCodeGuid + '\'' +
                ", prompt_msg='" + prompt_msg + '\'' +
                ", subDesc='" + subDesc + '\'' +
                ", sdg_height='" + sdg_height + '\'' +
                ", sdg_width='" + sdg_width + '\'' +
                ", bindPhone='" + bindPhone + '\'' +
                ", show_bind=" + show_bind +
                ", can_skip_bind=" + can_skip_bind +
                ", skip_period=" + skip_period +
                ", can_change_phone=" + can_change_phone +
                ", isSndaidThird=" + isSndaidThird +
                ", captchaParams=" + captchaParams +
                ", realInfoNotification='" + realInfoNotification + '\'' +
                '}';
    }

    /**
     * Size values are text. A caller converts them with Integer.parseInt, for example "300" gives
     * 300, and a non-numeric value throws.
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

    /**
     * The real-name getters and setters from here to setHas_realInfo return and store the raw
     * value, with no null fallback.
     */
    public String getRealInfo_force() {
        return realInfo_force;
    }

    public void setRealInfo_force(String realInfo_force) {
        this.realInfo_force = realInfo_force;
    }

    public String getRealInfo_status() {
        return realInfo_status;
    }

    public void setRealInfo_status(String realInfo_status) {
        this.realInfo_status = realInfo_status;
    }

    public String getRealInfo_force_pay() {
        return realInfo_force_pay;
    }

    public void setRealInfo_force_pay(String realInfo_force_pay) {
        this.realInfo_force_pay = realInfo_force_pay;
    }

    public String getRealInfo_status_pay() {
        return realInfo_status_pay;
    }

    public void setRealInfo_status_pay(String realInfo_status_pay) {
        this.realInfo_status_pay = realInfo_status_pay;
    }

    public String getHas_realInfo() {
        return has_realInfo;
    }

    public void setHas_realInfo(String has_realInfo) {
        this.has_realInfo = has_realInfo;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    /**
     * Maps a null field to "", so setResult(null) followed by getResult() gives "" and callers can
     * call equals() on the result safely.
     */
    public String getResult() {
        return result == null ? "" : result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Follows the same null-to-"" rule as getResult, as do the getters through getSubName.
     */
    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGuestId() {
        return guestId == null ? "" : guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAutokey() {
        return autokey == null ? "" : autokey;
    }

    public void setAutokey(String autokey) {
        this.autokey = autokey;
    }

    public String getTicket() {
        return ticket == null ? "" : ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getSubName() {
        return subName == null ? "" : subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * Unlike the getters just above, this returns the field as stored, so it returns null after
     * setIs_bind(null).
     */
    public String getIs_bind() {
        return is_bind;
    }

    public void setIs_bind(String is_bind) {
        this.is_bind = is_bind;
    }

    /**
     * A fresh model, whose guestId starts as "", reports false, while any non-empty id, for
     * example "g1" with length 2, reports true. This method reads the field directly instead of
     * going through getGuestId's null fallback.
     */
    public boolean isGuest() {
        return guestId.length() > 0;
    }

    /**
     * Returns 0 when the count was never set.
     */
    public int getHasExtendAccs() {
        return hasExtendAccs;
    }

    public void setHasExtendAccs(int hasExtendAccs) {
        this.hasExtendAccs = hasExtendAccs;
    }


    /**
     * Returns the raw next-action text, "" by default, with no null fallback.
     */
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

    public String getNoPassword() {
        return noPassword;
    }

    public void setNoPassword(String noPassword) {
        this.noPassword = noPassword;
    }

    public String getPrompt_msg() {
        return prompt_msg;
    }

    public void setPrompt_msg(String prompt_msg) {
        this.prompt_msg = prompt_msg;
    }

    public String getSubDesc() {
        return subDesc;
    }

    public void setSubDesc(String subDesc) {
        this.subDesc = subDesc;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    /**
     * The int accessors from here to the end of the class read and write plain int flags, each 0
     * until set.
     */
    public int getShow_bind() {
        return show_bind;
    }

    public void setShow_bind(int show_bind) {
        this.show_bind = show_bind;
    }

    public int getCan_skip_bind() {
        return can_skip_bind;
    }

    public void setCan_skip_bind(int can_skip_bind) {
        this.can_skip_bind = can_skip_bind;
    }

    public int getSkip_period() {
        return skip_period;
    }

    public void setSkip_period(int skip_period) {
        this.skip_period = skip_period;
    }

    public int getCan_change_phone() {
        return can_change_phone;
    }

    public void setCan_change_phone(int can_change_phone) {
        this.can_change_phone = can_change_phone;
    }

    public int getIsSndaidThird() {
        return isSndaidThird;
    }

    public void setIsSndaidThird(int isSndaidThird) {
        this.isSndaidThird = isSndaidThird;
    }
}

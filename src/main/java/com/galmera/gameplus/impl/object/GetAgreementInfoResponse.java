package com.galmera.gameplus.impl.object;

public class GetAgreementInfoResponse {

    /**
     * <p>
     * 以代码格式解说返回值：
     * GetAgreementInfoResponse:{
     * "servicerAgreementUrl": String:"服务协议url ",
     * "privacyPolicyUrl": String:"隐私协议url ",
     * "servicerAgreement": String:"服务协议内容 ",
     * "privacyPolicy": String:"隐私协议内容 ",
     * "serviceAgreementVersion": int:"服务协议版本 ",
     * "privacyPolicyVersion"： int:"隐私协议版本 "
     * }
     */

    public String servicerAgreementUrl;
    public String privacyPolicyUrl;
    public String servicerAgreement;
    public String privacyPolicy;
    /**
     * The versions are ints and read 0 when never filled. The URLs and contents start null.
     */
    public int serviceAgreementVersion;
    public int privacyPolicyVersion;
}

package com.galmera.gameplus.impl.object;

public class DeleAcctCompleteResp {
    /**
     * <p>
     * 以代码格式解说返回值：
     * DeleAcctCompleteResp: {
     * "deleteFlowId"：String:  "删除账号流水ID ",
     * "deletionRegisterTime":	String:	　"注销登记时间",
     * }
     */
    public String deleteFlowId;
    /**
     * The registration time is kept as a string and is not parsed as a date here.
     */
    public String deletionRegisterTime;
}

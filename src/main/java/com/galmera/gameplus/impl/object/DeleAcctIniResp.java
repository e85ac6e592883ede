package com.galmera.gameplus.impl.object;

public class DeleAcctIniResp {
    /**
     * <p>
     * 以代码格式解说返回值：
     * DeleAcctIniResp: {
     * "deleteFlowId"：String:  "删除账号流水ID ",
     * "companyId"：String:  "公司ID ",
     * "accountDeletionPeriod"：int:  "注销流程周期",
     * }
     */
    public String deleteFlowId;
    public String companyId;
    /**
     * This is a plain int, so a period that was never filled reads as 0.
     */
    public int accountDeletionPeriod;
}

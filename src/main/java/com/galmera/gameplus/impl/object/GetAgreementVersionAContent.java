/*
 * Holds an agreement version number, a list of agreement entries and a status code, all as public
 * fields.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

public class GetAgreementVersionAContent {

    /**
     * <p>
     * 以代码格式解说返回值：
     * {
     * "version":int:协议版本号 ,
     * "status" ：int:返回通信状态
     * "agreements"：List<AgreementDetail>
     * }
     */

    public int version;
    /**
     * Has no initializer, so it is null rather than an empty list until assigned.
     */
    public List<AgreementDetail> agreements;
    public int status = 0;

}

/*
 * Order fields sent to the payment server: public strings that default to empty, plus an int
 * orientation, with getters and setters. getString and getEncodeString each flatten the order into
 * a key=value query string, with the keys in the same fixed order. The first leaves values raw and
 * turns null into empty; the second runs values through EncoderUtil.encode. Both take groupId and
 * sdkVersion from Config rather than from this object's fields.
 */
package com.galmera.gameplus.pay;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.StringUtils;

import java.io.Serializable;

/**
 * 订单实体
 */
public class OrderModel implements Serializable {
    /**
     * 游戏APPID
     */
    public String appid = "";
    /**
     * 区服ID
     */
    public String areaid = "";
    /**
     * 渠道ID
     */
    public String channel = "";
    /**
     * 额外参数，透传
     */
    public String extend = "";
    /**
     * 游戏方订单ID
     */
    public String orderid = "";
    /**
     * 游戏方商品ID
     */
    public String productid = "";
    /**
     * 设备ID
     */
    public String deviceid = "";
    /**
     * sim卡串号
     */
    public String simid = "";

    /**
     * 用户登录验证token
     */
    public String token = "";

    /**
     * 设备的mac地址
     */
    public String mac = "";
    /**
     * 订单类型
     */
    public String orderType = "";

    /**
     * 商品名称
     */
    public String itemname = "";

    /**
     * 支付金额
     */
    public String money = "";

    /**
     * 日志ID
     */
    public String logid = "";

    /**
     * 游戏配置的支付通道信息
     */
    public String codeKey = "";
    /**
     * 横竖屏参数
     */
    public int orientation=0;

    /**
     * 团队组ID
     */
    public String groupId = "";

    /**
     * Neither builder reads this field; both emit Config.GROUP_ID under the groupId key, so a
     * value set here is not sent by them.
     */
    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductid() {
        return productid;
    }

    public String getLogid() {
        return logid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getSimid() {
        return simid;
    }

    public void setSimid(String simid) {
        this.simid = simid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    /**
     * Money is kept as a string and passed on unparsed by both builders.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    /**
     * Defaults to 0 and is written as its decimal value, e.g. 1 gives orientation=1.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Values are appended as they are, with no encoding, and each null field becomes an empty
     * value rather than the text null.
     */
    public String getString() {
        StringBuilder string_buffer = new StringBuilder();
        // codeKey is the one optional pair: when StringUtils.isEmpty reports it empty, the whole
        // &codeKey= segment is left out. Example: appid "a1", all other fields empty and
        // Config.GROUP_ID null give appid=a1&areaid=&channel=&deviceid=&extend=&groupId=&itemname=
        // and so on, ending in &logid=&orientation=0.
        string_buffer.append("appid=").append(appid == null ? "" : appid)
                .append("&areaid=").append(areaid == null ? "" : areaid)
                .append("&channel=").append(channel == null ? "" : channel)
                .append(StringUtils.isEmpty(codeKey) ? "" : "&codeKey=" + codeKey)
                .append("&deviceid=").append(deviceid == null ? "" : deviceid)
                .append("&extend=").append(extend == null ? "" : extend)
                .append("&groupId=").append(Config.GROUP_ID == null ? "" : Config.GROUP_ID)
                .append("&itemname=").append(itemname == null ? "" : itemname)
                .append("&mac=").append(mac == null ? "" : mac)
                .append("&money=").append(money == null ? "" : money)
                .append("&orderid=").append(orderid == null ? "" : orderid)
                .append("&orderType=").append(orderType == null ? "" : orderType)
                .append("&productid=").append(productid == null ? "" : productid)
                .append("&simid=").append(simid == null ? "" : simid)
                .append("&token=").append(token == null ? "" : token)
                .append("&sdkVersion=").append(Config.SDK_VERSION)
                .append("&logid=").append(logid == null ? "" : logid)
                .append("&orientation=").append(orientation);

        return string_buffer.toString();
    }


    /**
     * Uses the same keys in the same order as getString, but codeKey is always present and every
     * value except appid passes through EncoderUtil.encode. There are no null guards here, so null
     * handling rests on EncoderUtil.encode.
     */
    public String getEncodeString() {
        StringBuilder string_buffer = new StringBuilder();
        // appid alone is appended without encoding.
        string_buffer.append("appid=").append(appid)
                .append("&areaid=").append(EncoderUtil.encode(areaid))
                .append("&channel=").append(EncoderUtil.encode(channel))
                .append("&codeKey=").append(EncoderUtil.encode(codeKey))
                .append("&deviceid=").append(EncoderUtil.encode(deviceid))
                .append("&extend=").append(EncoderUtil.encode(extend))
                .append("&groupId=").append(EncoderUtil.encode(Config.GROUP_ID))
                .append("&itemname=").append(EncoderUtil.encode(itemname))
                .append("&mac=").append(EncoderUtil.encode(mac))
                .append("&money=").append(EncoderUtil.encode(money))
                .append("&orderid=").append(EncoderUtil.encode(orderid))
                .append("&orderType=").append(EncoderUtil.encode(orderType))
                .append("&productid=").append(EncoderUtil.encode(productid))
                .append("&simid=").append(EncoderUtil.encode(simid))
                .append("&token=").append(EncoderUtil.encode(token))
                .append("&sdkVersion=").append(EncoderUtil.encode(Config.SDK_VERSION))
                .append("&logid=").append(EncoderUtil.encode(logid))
                .append("&orientation=").append(EncoderUtil.encode(orientation + ""));
        // When a key is added, edit both builders together, since they list the same keys in the
        // same order.
        return string_buffer.toString();
    }

}

/*
 * Holds an order returned for payment. One object covers both pay channels, and which fields
 * matter depends on paymerch. Fields the chosen channel does not use can stay null.
 */
package com.mivaza.qmyw.bean;

import java.io.Serializable;

/**
 * The order of /pay/create. paymerch is "zhifubao" (orderInfo is the Alipay order string) or
 * "wechat" (the PayReq fields; packagex is WeChat's package value).
 */
public class OrderInfo implements Serializable {

    private String paymerch;
    /**
     * Alipay branch: the whole order string, handed over as is. The seven fields below belong to
     * the WeChat branch instead.
     */
    private String orderInfo;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Kept as a String, the form PayReq takes it in, not as a number.
     */
    private String timestamp;
    /**
     * Named packagex because package is a Java keyword, so no field can be called package.
     */
    private String packagex;
    /**
     * Kept as a String and passed on unchanged with the other PayReq fields.
     */
    private String sign;

    public String getPaymerch() {
        return paymerch;
    }

    public void setPaymerch(String paymerch) {
        this.paymerch = paymerch;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackagex() {
        return packagex;
    }

    public void setPackagex(String packagex) {
        this.packagex = packagex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

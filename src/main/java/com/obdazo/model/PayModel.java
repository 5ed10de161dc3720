/*
 * Holds the WeChat payment fields, read from the public fields or through the getters. Nothing
 * here checks, converts or signs them.
 */
package com.obdazo.model;

/**
 * function:微信支付参数(createOrder返回的DES解密后的数据)
 */
public class PayModel {
    public String partnerid;// 商家户号
    public String prepayid;// 预付款编号
    public String noncestr;
    public String timestamp;
    public String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

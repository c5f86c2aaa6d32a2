/*
 * Serializable bean describing a prize claim: an int mode, an int flag, the member card number,
 * and the honoree's name, phone number and address. Each value passes through its getter and
 * setter with no checks or conversion.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetPrizeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an unset mode reads as 0 and cannot be told apart from an explicit 0.
     */
    private int getPrizeMode;


    /**
     * Also a primitive int defaulting to 0, with the same ambiguity between unset and explicit 0.
     */
    private int getPrizeFlg;

    /**
     * This string and the three honoree strings below have no initializer, so they start null.
     */
    private String vipCardNo;

    private String honoreeName;

    private String honoreePhoneNo;

    private String honoreeAddress;


    public void setGetPrizeMode(int getPrizeMode) {
        this.getPrizeMode = getPrizeMode;
    }

    public int getGetPrizeMode() {
        return getPrizeMode;
    }

    public void setGetPrizeFlg(int getPrizeFlg) {
        this.getPrizeFlg = getPrizeFlg;
    }

    public int getGetPrizeFlg() {
        return getPrizeFlg;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setHonoreeName(String honoreeName) {
        this.honoreeName = honoreeName;
    }

    public String getHonoreeName() {
        return honoreeName;
    }

    public void setHonoreePhoneNo(String honoreePhoneNo) {
        this.honoreePhoneNo = honoreePhoneNo;
    }

    public String getHonoreePhoneNo() {
        return honoreePhoneNo;
    }

    public void setHonoreeAddress(String honoreeAddress) {
        this.honoreeAddress = honoreeAddress;
    }

    public String getHonoreeAddress() {
        return honoreeAddress;
    }
}

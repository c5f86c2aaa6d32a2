/*
 * Gathers the details needed to save a rebate or prize claim into one serializable object filled
 * through setters. The string fields default to null and the mode defaults to 0. According to the
 * field comment, 0 means a rebate to the account, so leaving the mode unset silently picks that
 * option.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 保存返利相关信息实体
 */
public class SendPrizeInfoRequestVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /* 活动id */
    private String activityId;

    /* 商品ccNo */
    private String ccNo;

    /* vip卡号 */
    private String vipCardNo;

    /* 领奖人姓名 */
    private String honoreeName;

    /* 领奖人手机号码 */
    private String honoreePhoneNo;

    /* 领奖人地址 */
    private String honoreeAddress;

    /* 领奖方式  0--返利到账户，1--返实物 */
    private int getPrizeMode;


    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }

    public String getCcNo() {
        return ccNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public String getVipCardNo() {
        return vipCardNo;
    }

    /**
     * Accepts any int. Only 0 and 1 have a meaning according to the field comment, and nothing
     * here rejects other values.
     */
    public void setGetPrizeMode(int getPrizeMode) {
        this.getPrizeMode = getPrizeMode;
    }

    /**
     * Returns 0 when the mode was never set, which is the same value as an explicit account
     * rebate, so the two cases can't be told apart.
     */
    public int getGetPrizeMode() {
        return getPrizeMode;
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

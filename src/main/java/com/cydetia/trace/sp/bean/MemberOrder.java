/*
 * Serializable purchase record for a member. It holds header fields (order, card, buy time, serial
 * and till numbers, outlet), two float amounts, point figures kept as text, and three child lists
 * of line details, payments and discounts. Getters and setters pass values straight through with
 * no checks. Every scalar starts as an empty string or 0 and every list as a new empty ArrayList,
 * so a fresh instance returns no nulls until a setter stores one.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MemberOrder implements Serializable {

    private static final long serialVersionUID = 4030634036498241400L;

    private String orderId = "";

    private String vipCardNo = "";

    private String buyTime = "";

    private String serialNumber = "";

    private String cashRegisterNo = "";

    private String outletId = "";

    private String outletName = "";

    /**
     * A float keeps about seven significant digits: 12345.67 is held as 12345.669921875, so exact
     * cent values are not guaranteed after arithmetic or conversion.
     */
    private float totalPrice = 0;

    /**
     * Defaults to 0 like totalPrice. Nothing here relates the two values, so no rule such as
     * payment not exceeding the total is applied.
     */
    private float paymentPrice = 0;

    private String terminalType = "";

    private String version = "";

    private String remark = "";

    /**
     * The three point figures are strings starting empty, not numbers. Callers that add or compare
     * points must parse them, and Integer.parseInt on "" throws NumberFormatException.
     */
    private String gainPoint = "";

    private String realGainPoint = "";

    private String conPoint = "";

    /**
     * Each instance gets its own empty list, so items can be appended through getDetails at once.
     * The getter returns the stored list itself, so changes made through it alter this order.
     */
    private List<MemberOrderDetail> details = new ArrayList<MemberOrderDetail>();

    private List<MemberPayInfo> payInfos = new ArrayList<MemberPayInfo>();

    private List<MemberDiscountInfo> discountInfos = new ArrayList<MemberDiscountInfo>();

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCashRegisterNo() {
        return cashRegisterNo;
    }

    public void setCashRegisterNo(String cashRegisterNo) {
        this.cashRegisterNo = cashRegisterNo;
    }

    public String getOutletId() {
        return outletId;
    }

    public void setOutletId(String outletId) {
        this.outletId = outletId;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public float getPaymentPrice() {
        return paymentPrice;
    }

    public void setPaymentPrice(float paymentPrice) {
        this.paymentPrice = paymentPrice;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGainPoint() {
        return gainPoint;
    }

    public void setGainPoint(String gainPoint) {
        this.gainPoint = gainPoint;
    }

    public String getRealGainPoint() {
        return realGainPoint;
    }

    public void setRealGainPoint(String realGainPoint) {
        this.realGainPoint = realGainPoint;
    }

    public String getConPoint() {
        return conPoint;
    }

    public void setConPoint(String conPoint) {
        this.conPoint = conPoint;
    }

    public List<MemberOrderDetail> getDetails() {
        return details;
    }

    /**
     * Stores the given reference as is, replacing the default list. Passing null makes getDetails
     * return null afterward; payInfos and discountInfos behave the same way.
     */
    public void setDetails(List<MemberOrderDetail> details) {
        this.details = details;
    }

    public List<MemberPayInfo> getPayInfos() {
        return payInfos;
    }

    public void setPayInfos(List<MemberPayInfo> payInfos) {
        this.payInfos = payInfos;
    }

    public List<MemberDiscountInfo> getDiscountInfos() {
        return discountInfos;
    }

    public void setDiscountInfos(List<MemberDiscountInfo> discountInfos) {
        this.discountInfos = discountInfos;
    }


}

/*
 * Serializable request carrying one vipCardNo. Unlike GetPointImgRequest, the field has no
 * default, so getVipCardNo returns null until it is set.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetMemberOrderListRuqest implements Serializable {

    private static final long serialVersionUID = 5312972844849370712L;

    private String vipCardNo;

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }
}

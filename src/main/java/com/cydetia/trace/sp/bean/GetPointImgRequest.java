/*
 * Serializable request carrying a single vipCardNo.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetPointImgRequest implements Serializable {

    private static final long serialVersionUID = -4632141299960462144L;

    /**
     * Starts as an empty string, so a fresh request yields "" rather than null.
     */
    private String vipCardNo = "";

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }


}

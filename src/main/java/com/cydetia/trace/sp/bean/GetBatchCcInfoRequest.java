/*
 * Serializable request carrying a single ccNo string.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetBatchCcInfoRequest implements Serializable {

    private static final long serialVersionUID = 4550406548504972621L;

    /**
     * The empty default means a fresh instance returns "" rather than null; setCcNo stores
     * whatever it is given, including null.
     */
    private String ccNo = "";

    public String getCcNo() {
        return ccNo;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }


}

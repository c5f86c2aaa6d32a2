/*
 * Serializable request carrying an activityId and a ccNo, both null until set through their
 * setters.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class ObtainPrizeInfoRequestVO  implements Serializable{
    private static final long serialVersionUID = 1L;

    private String activityId;

    /**
     * Stored exactly as given, with no trimming or empty-to-null conversion.
     */
    private String ccNo;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCcNo() {
        return ccNo;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }
}

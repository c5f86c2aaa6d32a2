/*
 * Describes one quarantine record as a name plus a raw and a composed image link. All three
 * default to empty strings and are set independently. TraceGoodsExt keeps a list of these, and
 * when it prints that list, each entry prints through the toString below.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class QuarantineInfo implements Serializable {

    private static final long serialVersionUID = 9221074847157577209L;

    /**
     * 检疫名称
     */
    private String quarantineName = "";

    /**
     * 图片原始连接
     */
    private String qurntnImgURL = "";

    /**
     * 原始连接拼装的全地址图片连接
     */
    private String qurntnCompImgURL = "";

    public String getQuarantineName() {
        return quarantineName;
    }

    public void setQuarantineName(String quarantineName) {
        this.quarantineName = quarantineName;
    }

    public String getQurntnImgURL() {
        return qurntnImgURL;
    }

    public void setQurntnImgURL(String qurntnImgURL) {
        this.qurntnImgURL = qurntnImgURL;
    }

    public String getQurntnCompImgURL() {
        return qurntnCompImgURL;
    }

    public void setQurntnCompImgURL(String qurntnCompImgURL) {
        this.qurntnCompImgURL = qurntnCompImgURL;
    }

    
    /**
     * Prints all three fields in declaration order inside "QuarantineInfo [...]". A field set to
     * null prints as the text null.
     */
    @Override
    public String toString() {
        return "QuarantineInfo [quarantineName=" + quarantineName
                + ", qurntnImgURL=" + qurntnImgURL + ", qurntnCompImgURL="
                + qurntnCompImgURL + "]";
    }
}

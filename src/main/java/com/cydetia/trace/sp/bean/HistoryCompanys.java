/*
 * Holder for a company tied to a ccNo, with its id, name and two image URLs. It is not
 * Serializable and declares no getters or setters, so values come in through the constructor and
 * are exposed as text by toString.
 */
package com.cydetia.trace.sp.bean;

public class HistoryCompanys {

    private String ccNo;
    private String companyId;
    private String companyName;
    private String imgUrl;
    private String imgCompressUrl;

    public HistoryCompanys() {
    }

    /**
     * Arguments are assigned to fields in declaration order; the no-argument constructor above
     * leaves all five null.
     */
    public HistoryCompanys(String ccNo, String companyId, String companyName, String imgUrl, String imgCompressUrl) {
        this.ccNo = ccNo;
        this.companyId = companyId;
        this.companyName = companyName;
        this.imgUrl = imgUrl;
        this.imgCompressUrl = imgCompressUrl;
    }

    @Override
    public String toString() {
        return "HistoryCompanys [ccNo=" + ccNo + ", companyId=" + companyId + ", companyName=" + companyName + ", imgUrl=" + imgUrl
                + ", imgCompressUrl=" + imgCompressUrl + "]";
    }


}

/*
 * Holds the same three strings as QualificationVO: a name, a raw image link and a full image link,
 * each defaulting to empty. It has its own fixed serial version id, so it cannot be read back from
 * a QualificationVO stream even though the fields match.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 企业在质检报告发的模板
 */
public class QualityInfo implements Serializable {

    private static final long serialVersionUID = 2115677326052421040L;

    /**
     * 模板名称
     */
    private String name = "";

    /**
     * 图片原始连接
     */
    private String imgOrigin = "";

    /**
     * 原始连接拼装的全地址图片连接
     */
    private String imgFullUrlByOrigin = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgOrigin() {
        return imgOrigin;
    }

    public void setImgOrigin(String imgOrigin) {
        this.imgOrigin = imgOrigin;
    }

    public String getImgFullUrlByOrigin() {
        return imgFullUrlByOrigin;
    }

    public void setImgFullUrlByOrigin(String imgFullUrlByOrigin) {
        this.imgFullUrlByOrigin = imgFullUrlByOrigin;
    }
}

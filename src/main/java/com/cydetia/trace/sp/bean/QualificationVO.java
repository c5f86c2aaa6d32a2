/*
 * Carries a report template's name, its raw image link and a full image link as three independent
 * strings with plain accessors. All three start empty. Nothing here builds the full link from the
 * raw one, so a caller must set both.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * 质检报告
 * 
 */
public class QualificationVO implements Serializable {

    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to load as this class.
     */
    private static final long serialVersionUID = 1L;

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

/*
 * Holds four text attributes of a processing step, each read and written through a plain getter
 * and setter pair with no checks and no shared state. Every field starts as an empty string rather
 * than null, so a new instance reads back "" until a setter runs. A setter given null stores null
 * as is.
 */
package com.cydetia.trace.sp.bean;

/**
 * 工序
 */
public class ProcessesInfo {
    /**
     * 生产日期
     */
    private String processDate = "";

    /**
     * 加工方式
     */
    private String processMode = "";

    /**
     * 包装形式变化
     */
    private String formChange = "";

    /**
     * 加工环境
     */
    private String processEnvironment = "";

    public String getProcessDate() {
        return processDate;
    }

    public void setProcessDate(String processDate) {
        this.processDate = processDate;
    }

    public String getProcessMode() {
        return processMode;
    }

    public void setProcessMode(String processMode) {
        this.processMode = processMode;
    }

    public String getFormChange() {
        return formChange;
    }

    public void setFormChange(String formChange) {
        this.formChange = formChange;
    }

    public String getProcessEnvironment() {
        return processEnvironment;
    }

    public void setProcessEnvironment(String processEnvironment) {
        this.processEnvironment = processEnvironment;
    }
}

/*
 * Pairs an activation code number with its status. Both start null, and because status is text,
 * comparisons must use "1" and not the number 1.
 */
package com.cydetia.trace.sp.bean;

public class VanishCodeBean {
    
    // 激活码的号
    private String billsNo;
    
    // 激活码的状态
    // 当此值为null，,0时页面显示未激活
    // 为1时，表示激活中，同时二维码变消失
    // 为2时表示：激活成功
    private String status;

    @Override
    public String toString() {
        // Prints both fields; an unset status shows as null.
        return "VanishCodeBean [billsNo=" + billsNo + ", status=" + status + "]";
    }

    public String getBillsNo() {
        return billsNo;
    }

    public void setBillsNo(String billsNo) {
        this.billsNo = billsNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

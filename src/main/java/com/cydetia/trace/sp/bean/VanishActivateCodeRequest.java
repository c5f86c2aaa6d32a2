/*
 * Describes one activation request entry; several of these travel together in
 * VanishCodeRequestBean. The strings and the list start null and createTime starts at 0. An unset
 * timestamp therefore can't be told apart from an explicit 0.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

/**
 * @Description 查询激活记录接口请求实体
 */
public class VanishActivateCodeRequest {

    /**
     * 激活码号
     */
    private String billsNo;
    
    /**
     * 激活码状态  0 激活，1 取消激活
     */
    private String type;
    
    /**
     * 激活码消失号list
     */
    private List<String> ccNos;
    
    /**
     * 获取激活码企业id
     */
    private String companyId;
    
    /**
     * 手机号
     */
    private String vipCardNo;
    
    /**
     * 操作时间戳
     */
    private long createTime;
    

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getBillsNo() {
        return billsNo;
    }

    public void setBillsNo(String billsNo) {
        this.billsNo = billsNo;
    }

    public String getType() {
        return type;
    }

    /**
     * type is a string, so the documented states arrive as "0" and "1". Any other text is stored
     * unchanged.
     */
    public void setType(String type) {
        this.type = type;
    }

    public List<String> getCcNos() {
        return ccNos;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show through getCcNos.
     */
    public void setCcNos(List<String> ccNos) {
        this.ccNos = ccNos;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * No unit or range is enforced here, and the value stays 0 if this is never called.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}

/*
 * Wraps a list of VanishActivateCodeRequest entries so several activation requests can be sent in
 * one body. The list is null until set.
 */
package com.cydetia.trace.sp.bean;

import java.util.List;

/**
 * @Description 激活消失码请求实体
 */
public class VanishCodeRequestBean {
    
    /**
     * 激活消失码
     */
    private List<VanishActivateCodeRequest> billses;

    public List<VanishActivateCodeRequest> getBillses() {
        return billses;
    }

    public void setBillses(List<VanishActivateCodeRequest> billses) {
        this.billses = billses;
    }
}

/*
 * Holds the list of recognised goods that SuccessGoodsResponse carries as its payload. The list
 * starts null, and the setter stores the caller's list reference as given.
 */
package com.cydetia.trace.sp.bean;

import java.util.ArrayList;

/**
 * @Description 数据信息数据实体
 */
public class SuccessGoodsListEntity {
    // 成功率识别的商品列表信息
    private ArrayList<SuccessGoodsEntity> ccGoodsList;

    /**
     * Delegates to ArrayList.toString, so each element prints with its own toString. A null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "SuccessGoodsListEntity [ccGoodsList=" + ccGoodsList + "]";
    }

    public ArrayList<SuccessGoodsEntity> getCcGoodsList() {
        return ccGoodsList;
    }

    public void setCcGoodsList(ArrayList<SuccessGoodsEntity> ccGoodsList) {
        this.ccGoodsList = ccGoodsList;
    }

}

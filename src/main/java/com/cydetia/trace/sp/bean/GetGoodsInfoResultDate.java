/*
 * Serializable wrapper around one TraceGoodsEntity, serving as the resultData of
 * GetGoodsInfoResponse; the entity is null until setGoodsEntity is called.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetGoodsInfoResultDate implements Serializable {

    private static final long serialVersionUID = -1724396298897153979L;

    private TraceGoodsEntity goodsEntity;

    public TraceGoodsEntity getGoodsEntity() {
        return goodsEntity;
    }

    public void setGoodsEntity(TraceGoodsEntity goodsEntity) {
        this.goodsEntity = goodsEntity;
    }


}

/*
 * Pairs a status message with the recognised-goods payload. Reaching the goods takes
 * getResultData().getCcGoodsList(), and either level may be null.
 */
package com.cydetia.trace.sp.bean;

/**
 * @Description 激活码查询成功率识别的商品列表返回结果实体
 */
public class SuccessGoodsResponse {
    // 返回信息实体
    private MessageStatus resultMessage;
    // 数据信息实体
    private SuccessGoodsListEntity resultData;

    @Override
    public String toString() {
        // Nests the payload's toString, giving output like SuccessGoodsResponse
        // [resultMessage=..., resultData=SuccessGoodsListEntity [ccGoodsList=[...]]].
        return "SuccessGoodsResponse [resultMessage=" + resultMessage + ", resultData=" + resultData + "]";
    }

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public SuccessGoodsListEntity getResultData() {
        return resultData;
    }

    public void setResultData(SuccessGoodsListEntity resultData) {
        this.resultData = resultData;
    }

}

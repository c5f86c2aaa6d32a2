/*
 * Serializable response envelope: resultMessage holds the MessageStatus and resultData the
 * GetGoodsInfoResultDate wrapper.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetGoodsInfoResponse implements Serializable {

    private static final long serialVersionUID = 422774743111417610L;

    private MessageStatus resultMessage;

    /**
     * The goods themselves sit one level down, so readers go getResultData().getGoodsEntity(), and
     * either step may return null if unset.
     */
    private GetGoodsInfoResultDate resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public GetGoodsInfoResultDate getResultData() {
        return resultData;
    }

    public void setResultData(GetGoodsInfoResultDate resultData) {
        this.resultData = resultData;
    }


}

/*
 * Serializable response envelope: resultMessage holds the MessageStatus and resultData the
 * GoodsResultData payload, each set through its own setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GoodsTraceResponse implements Serializable {

    private static final long serialVersionUID = 5655002806517488359L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this is null until setResultData is called; callers should check it
     * before use.
     */
    private GoodsResultData resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public GoodsResultData getResultData() {
        return resultData;
    }

    public void setResultData(GoodsResultData resultData) {
        this.resultData = resultData;
    }


}

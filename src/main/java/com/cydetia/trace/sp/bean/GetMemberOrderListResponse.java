/*
 * Serializable response envelope: resultMessage holds the MessageStatus and resultData the
 * GetMemberOrderListResultDate payload, each set through its own setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetMemberOrderListResponse implements Serializable{

    private static final long serialVersionUID = -7772303034514982780L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this reads null until setResultData is called; nothing here fills it
     * from resultMessage.
     */
    private GetMemberOrderListResultDate resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public GetMemberOrderListResultDate getResultData() {
        return resultData;
    }

    public void setResultData(GetMemberOrderListResultDate resultData) {
        this.resultData = resultData;
    }
}

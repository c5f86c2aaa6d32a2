/*
 * Serializable login response envelope: resultMessage holds the MessageStatus and resultData the
 * ResultData payload, each set through its own setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class MemberLoginResponse implements Serializable{
    private static final long serialVersionUID = 1L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this reads null until setResultData is called.
     */
    private ResultData resultData;

    public ResultData getResultData() {
        return resultData;
    }


    public void setResultData(ResultData resultData) {
        this.resultData = resultData;
    }

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

}

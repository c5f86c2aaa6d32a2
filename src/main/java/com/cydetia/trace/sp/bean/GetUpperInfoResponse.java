/*
 * Serializable response envelope: resultMessage holds the MessageStatus and resultData the
 * GetUpperInfoResultData payload, each set through its own setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetUpperInfoResponse implements Serializable {

    private static final long serialVersionUID = 6164023669478433393L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this is null until setResultData runs; readers should check it before
     * dereferencing.
     */
    private GetUpperInfoResultData resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public GetUpperInfoResultData getResultData() {
        return resultData;
    }

    public void setResultData(GetUpperInfoResultData resultData) {
        this.resultData = resultData;
    }


}

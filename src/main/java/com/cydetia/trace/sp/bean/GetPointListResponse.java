/*
 * Serializable response envelope: resultMessage holds the MessageStatus and resultData the
 * GetPointListResultDate payload, each set through its own setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetPointListResponse implements Serializable {

    private static final long serialVersionUID = -2387748440100261416L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this reads null until setResultData is called; callers should check
     * before reading the point list.
     */
    private GetPointListResultDate resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public GetPointListResultDate getResultData() {
        return resultData;
    }

    public void setResultData(GetPointListResultDate resultData) {
        this.resultData = resultData;
    }


}

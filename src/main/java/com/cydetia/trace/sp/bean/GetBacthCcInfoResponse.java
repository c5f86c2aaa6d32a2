/*
 * Serializable response envelope: resultMessage carries the MessageStatus and resultData the
 * BatchCcInfoEntity payload, each written only through its setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetBacthCcInfoResponse implements Serializable {

    private static final long serialVersionUID = -5646345758542160711L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this is null until setResultData runs; callers should check before
     * dereferencing.
     */
    private BatchCcInfoEntity resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public BatchCcInfoEntity getResultData() {
        return resultData;
    }

    public void setResultData(BatchCcInfoEntity resultData) {
        this.resultData = resultData;
    }


}

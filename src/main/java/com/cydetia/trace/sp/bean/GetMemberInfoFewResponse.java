/*
 * Serializable response envelope: resultMessage holds the MessageStatus and resultData the
 * MemberInfoFew payload, each set through its own setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class GetMemberInfoFewResponse implements Serializable {

    private static final long serialVersionUID = -4319193561305501513L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this is null until setResultData runs; readers should check it before
     * use.
     */
    private MemberInfoFew resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public MemberInfoFew getResultData() {
        return resultData;
    }

    public void setResultData(MemberInfoFew resultData) {
        this.resultData = resultData;
    }


}

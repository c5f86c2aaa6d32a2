/*
 * Serializable holder for one MessageStatus result; the field starts null, and getResultMessage
 * returns whatever setResultMessage last stored.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class ComplaintInnerResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageStatus resultMessage;

    public MessageStatus getResultMessage() {
        return this.resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }


}

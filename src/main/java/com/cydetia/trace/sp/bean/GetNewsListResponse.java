package com.cydetia.trace.sp.bean;

import java.io.Serializable;

/**
 * Response pairing a status message with news data. Both fields read null until their setters are
 * called.
 */
public class GetNewsListResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageStatus resultMessage;

    private CategoryNewsDetilData resultData;

    public MessageStatus getResultMessage() {
        return this.resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public CategoryNewsDetilData getResultData() {
        return this.resultData;
    }

    public void setResultData(CategoryNewsDetilData resultData) {
        this.resultData = resultData;
    }


}

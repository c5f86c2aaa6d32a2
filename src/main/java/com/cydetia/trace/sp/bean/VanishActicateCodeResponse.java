/*
 * Response wrapper for the activation calls, pairing a status message with a Billses payload. Both
 * fields start null.
 */
package com.cydetia.trace.sp.bean;

/**
 * @Description 激活消失相关接口返回值
 */
public class VanishActicateCodeResponse {
    /**
     * 消息体
     */
    private MessageStatus resultMessage;
    /**
     * 数据体
     */
    private Billses resultData;
    


    @Override
    public String toString() {
        // Produces VanishActicateCodeResponse [resultMessage=..., resultData=...], nesting each
        // field's own toString.
        return "VanishActicateCodeResponse [resultMessage=" + resultMessage + ", resultData=" + resultData + "]";
    }

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public Billses getResultData() {
        return resultData;
    }

    public void setResultData(Billses resultData) {
        this.resultData = resultData;
    }

}

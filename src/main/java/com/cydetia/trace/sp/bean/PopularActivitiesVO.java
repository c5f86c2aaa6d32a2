/*
 * Serializable response envelope: resultMessage holds the MessageStatus and resultData the
 * PopularResultData payload, each set through its own setter.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;

public class PopularActivitiesVO implements Serializable {

    private  static  final  long serialVersionUID = 1L;

    private MessageStatus resultMessage;

    /**
     * Has no initializer, so this reads null until setResultData is called; callers should check
     * it before reading the activity list.
     */
    private PopularResultData resultData;

    public MessageStatus getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(MessageStatus resultMessage) {
        this.resultMessage = resultMessage;
    }

    public PopularResultData getResultData() {
        return resultData;
    }

    public void setResultData(PopularResultData resultData) {
        this.resultData = resultData;
    }
}

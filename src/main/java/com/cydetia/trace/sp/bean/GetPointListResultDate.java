/*
 * Serializable page of point results: a request time string, a total page count and the
 * OrderPointInfo list. Each value passes through its getter and setter unchanged.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

public class GetPointListResultDate implements Serializable {

    private static final long serialVersionUID = 607972820298806984L;

    private String requestTime = "";

    /**
     * Starts at 0, so an instance whose count was never set reports zero pages.
     */
    private int totalPage = 0;

    /**
     * No initializer, unlike the two fields above, so getOrderPointList returns null rather than
     * an empty list until setOrderPointList is called.
     */
    private List<OrderPointInfo> orderPointList;

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<OrderPointInfo> getOrderPointList() {
        return orderPointList;
    }

    public void setOrderPointList(List<OrderPointInfo> orderPointList) {
        this.orderPointList = orderPointList;
    }


}

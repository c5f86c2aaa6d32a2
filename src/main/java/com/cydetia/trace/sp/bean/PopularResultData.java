/*
 * Serializable payload holding the ActivityListVO list for PopularActivitiesVO. The list is null
 * until setActivityList is called, and the getter returns the stored reference itself.
 */
package com.cydetia.trace.sp.bean;

import java.io.Serializable;
import java.util.List;

public class PopularResultData  implements Serializable{

    private  static  final  long serialVersionUID = 1L;

    private List<ActivityListVO> activityList;

    public List<ActivityListVO> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityListVO> activityList) {
        this.activityList = activityList;
    }
}

/*
 * Stand-in for UmengUpdateListener of the Umeng update SDK (com.umeng.update), which is not served
 * here. Status 0 means an update, 1 no update, 3 a time-out.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

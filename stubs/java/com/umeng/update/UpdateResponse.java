/*
 * Stand-in for UpdateResponse of the Umeng update SDK (com.umeng.update), which is not served
 * here. It carries the newer release that UmengUpdateAgent found: its version name and notes.
 */
package com.umeng.update;

public class UpdateResponse {

	public String versionName;

	public String notes;
}

/*
 * Stand-in for UpdateResponse of the Umeng update SDK (com.umeng.update), which is not served
 * here. The stand-in never finds an update, so it carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}

/*
 * Declares one hook for handing an IdleCallbackSimple to an implementer.
 */
package com.fentevio.appMain.utils;

public interface OnActionCallback {
	void setIdleCallback(IdleCallbackSimple callback);
}

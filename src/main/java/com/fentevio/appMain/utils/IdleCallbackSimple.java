/*
 * Declares a two-step callback with onBegin and onOk hooks.
 */
package com.fentevio.appMain.utils;

public interface IdleCallbackSimple {
	void onBegin();
	void onOk();
}

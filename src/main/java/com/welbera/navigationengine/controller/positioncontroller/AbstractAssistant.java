/*
 * Base for position assistants: every lifecycle hook does nothing and every native message is
 * reported unhandled.
 */
package com.welbera.navigationengine.controller.positioncontroller;

public class AbstractAssistant {
	
	public void init() {}
	public void start() {}
	public void stop() {}
	public void quit() {}
	public boolean onNativeReceiveforJNI(int what, int arg1, int arg2, String strValue, String strValue2, String strValue3) {
		return false;
	}
}

/*
 * Declares one callback that receives an integer code, a view id and an untyped payload.
 */
package com.alnevex.zalderel.gui;

public interface GUIHandler {
	public void onReceive(int what, int viewId, Object data);
}

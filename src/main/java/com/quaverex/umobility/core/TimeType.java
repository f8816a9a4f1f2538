/*
 * Integer constants that tell a retry timer apart from an expiry timer.
 */
package com.quaverex.umobility.core;

interface TimeType {
	public static final int RETRY_TIMER = 1;
	public static final int EXPIRE_TIMER = 2;

}

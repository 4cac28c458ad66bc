/*
 * Stand-in for the phone maker's edge-screen SDK (not served by any registry): thrown by
 * Slook.initialize on a device without that SDK.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
	public SsdkUnsupportedException(String message) {
		super(message);
	}
}

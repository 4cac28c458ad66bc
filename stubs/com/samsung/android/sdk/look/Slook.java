/*
 * Stand-in for the phone maker's edge-screen SDK (not served by any registry). It stands for a
 * device that has the edge screen, so initialize succeeds and the cocktail panel feature (6) is on.
 */
package com.samsung.android.sdk.look;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Slook {
	// the feature number of the edge screen's panel and sub window
	private static final int COCKTAIL_PANEL = 6;

	private boolean initialized;

	public void initialize(Context context) throws SsdkUnsupportedException {
		if (context == null) {
			throw new SsdkUnsupportedException("no context");
		}
		initialized = true;
	}

	public boolean isFeatureEnabled(int type) {
		return initialized && type == COCKTAIL_PANEL;
	}
}

/*
 * Stand-in for the phone maker's edge-screen SDK (not served by any registry). On the phone the
 * sub window is the edge strip beside the main screen; here the layout is inflated into the
 * activity's own window, along its bottom, so the activity's findViewById finds its views.
 */
package com.samsung.android.sdk.look.cocktailbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class SlookCocktailSubWindow {
	private SlookCocktailSubWindow() {
	}

	public static void setSubContentView(Activity activity, int layoutResId) {
		View subView = activity.getLayoutInflater().inflate(layoutResId, null);
		activity.addContentView(subView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}

/*
 * Stand-in for the phone maker's edge-screen SDK (not served by any registry). On the phone the
 * maker's panel service keeps which panels are placed and shows the RemoteViews that a provider
 * hands it. Here this class keeps the panel ids that the host's update broadcast placed for each
 * provider, and does what the edge screen does with an update: applies the RemoteViews to a view
 * kept for that panel, which getCocktailView returns.
 */
package com.samsung.android.sdk.look.cocktailbar;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

public final class SlookCocktailManager {
	public static final int COCKTAIL_VISIBILITY_SHOW = 1;
	public static final int COCKTAIL_VISIBILITY_HIDE = 2;

	private static SlookCocktailManager instance;

	private final Context context;
	private final Map<ComponentName, int[]> placedIds = new HashMap<ComponentName, int[]>();
	private final SparseArray<View> panelViews = new SparseArray<View>();

	private SlookCocktailManager(Context context) {
		this.context = context;
	}

	/** One manager for each application: a new application starts with no panel placed. */
	public static synchronized SlookCocktailManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SlookCocktailManager(context.getApplicationContext());
		}
		return instance;
	}

	/** The ids of the panels placed for this provider, or null when none is placed. */
	public synchronized int[] getCocktailIds(ComponentName provider) {
		int[] ids = placedIds.get(provider);
		return ids == null ? null : ids.clone();
	}

	/**
	 * Shows rv on the panel: like the edge screen, which applies it in its own process, the views
	 * are built on the main thread, whatever thread the provider calls from.
	 */
	public void updateCocktail(final int cocktailId, final RemoteViews rv) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				View view = rv.apply(context, null);
				synchronized (SlookCocktailManager.this) {
					panelViews.put(cocktailId, view);
				}
			}
		});
	}

	/** The view that the edge screen shows for this panel, or null before its first update. */
	public synchronized View getCocktailView(int cocktailId) {
		return panelViews.get(cocktailId);
	}

	/** Records the panels that the host's update broadcast placed; none when ids is null or empty. */
	synchronized void setCocktailIds(ComponentName provider, int[] ids) {
		if (ids == null || ids.length == 0) {
			placedIds.remove(provider);
		} else {
			placedIds.put(provider, ids.clone());
		}
	}
}

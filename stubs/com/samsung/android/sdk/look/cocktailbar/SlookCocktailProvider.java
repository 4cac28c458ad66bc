/*
 * Stand-in for the phone maker's edge-screen SDK (not served by any registry). The maker's panel
 * service sends the provider an update broadcast with the ids of the placed panels, and a
 * visibility broadcast when a panel shows or hides; this receiver hands them to onUpdate and
 * onVisibilityChanged.
 */
package com.samsung.android.sdk.look.cocktailbar;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class SlookCocktailProvider extends BroadcastReceiver {
	public static final String ACTION_COCKTAIL_UPDATE = "com.samsung.android.cocktail.action.COCKTAIL_UPDATE";
	public static final String ACTION_COCKTAIL_VISIBILITY_CHANGED = "com.samsung.android.cocktail.action.COCKTAIL_VISIBILITY_CHANGED";
	public static final String EXTRA_COCKTAIL_IDS = "cocktailIds";
	public static final String EXTRA_COCKTAIL_ID = "cocktailId";
	public static final String EXTRA_COCKTAIL_VISIBILITY = "cocktailVisibility";

	@Override
	public void onReceive(Context context, Intent intent) {
		SlookCocktailManager manager = SlookCocktailManager.getInstance(context);
		String action = intent.getAction();
		if (ACTION_COCKTAIL_UPDATE.equals(action)) {
			int[] ids = intent.getIntArrayExtra(EXTRA_COCKTAIL_IDS);
			manager.setCocktailIds(new ComponentName(context, getClass()), ids);
			onUpdate(context, manager, ids);
		} else if (ACTION_COCKTAIL_VISIBILITY_CHANGED.equals(action)) {
			onVisibilityChanged(context, intent.getIntExtra(EXTRA_COCKTAIL_ID, 0),
					intent.getIntExtra(EXTRA_COCKTAIL_VISIBILITY, SlookCocktailManager.COCKTAIL_VISIBILITY_HIDE));
		}
	}

	public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
	}

	public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
	}
}

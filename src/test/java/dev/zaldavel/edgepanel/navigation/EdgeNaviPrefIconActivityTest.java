/*
 * Drives the icon picker screen through Robolectric and checks its two-tap choice. The first tap
 * on a row only highlights it, and a second tap on the same row finishes the screen with that
 * row's drawable id and name as its result. A tap on a different row moves the highlight and sets
 * no result. The two helpers find a row from the drawable it shows and read back its background
 * colour for these checks.
 */
package dev.zaldavel.edgepanel.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EdgeNaviPrefIconActivityTest {

	/**
	 * Each row's view id is its drawable's resource id minus 0x10000000, so a test can reach a row
	 * from the drawable it shows.
	 */
	private static ViewGroup row(Activity activity, int drawableId) {
		return activity.findViewById(drawableId - 0x10000000);
	}

	/**
	 * A row with no background counts as transparent; any other background is read as a
	 * ColorDrawable.
	 */
	private static int background(ViewGroup row) {
		return row.getBackground() == null ? Color.TRANSPARENT : ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void twoTapsOnOneRowReturnItsDrawable() {
		EdgeNaviPrefIconActivity activity = Robolectric.buildActivity(EdgeNaviPrefIconActivity.class).setup().get();
		LinearLayout items = activity.findViewById(R.id.items);
		// The list holds 764 rows, and child 1 of each row is its text label.
		assertEquals(764, items.getChildCount());
		ViewGroup home = row(activity, R.drawable.ic_home_white_48dp);
		assertEquals("home", ((TextView) home.getChildAt(1)).getText().toString());

		home.performClick();
		// The first tap only highlights the row; the screen stays open.
		assertFalse(activity.isFinishing());
		home.performClick();
		assertTrue(activity.isFinishing());
		assertEquals("home selected", ShadowToast.getTextOfLatestToast());
		// The second tap on the same row returns RESULT_OK with the drawable id and name under the
		// iconId and iconString extras.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(R.drawable.ic_home_white_48dp, result.getIntExtra("dev.zaldavel.edgepanel.navigation.iconId", 0));
		assertEquals("home", result.getStringExtra("dev.zaldavel.edgepanel.navigation.iconString"));
	}

	@Test
	public void aTapOnAnotherRowMovesTheHighlight() {
		EdgeNaviPrefIconActivity activity = Robolectric.buildActivity(EdgeNaviPrefIconActivity.class).setup().get();
		ViewGroup home = row(activity, R.drawable.ic_home_white_48dp);
		ViewGroup camera = row(activity, R.drawable.ic_photo_camera_white_48dp);

		home.performClick();
		assertEquals(Color.WHITE, background(home));
		assertEquals(Color.BLACK, ((TextView) home.getChildAt(1)).getCurrentTextColor());

		camera.performClick();
		assertFalse(activity.isFinishing());
		assertEquals(Color.WHITE, background(camera));
		// The highlight moved: the camera row is now white, and the home row is back to
		// transparent with the watch font colour.
		assertEquals(Color.TRANSPARENT, background(home));
		assertEquals(C.watch_font_color, ((TextView) home.getChildAt(1)).getCurrentTextColor());
		// Switching rows sets no result.
		assertNull(shadowOf(activity).getResultIntent());
	}
}

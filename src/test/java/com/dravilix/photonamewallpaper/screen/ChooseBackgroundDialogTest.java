/*
 * Drives the background chooser from MainActivity under Robolectric with native graphics, so
 * drawables hold real pixels that can be compared. The test clicks the item labelled with the
 * background string and checks every pager page against the expected colour list. It then pages
 * through the bound indicator and confirms with the done button. At that point the activity
 * background, the saved preference index and a freshly built activity must all show the page that
 * was on screen.
 */
package com.dravilix.photonamewallpaper.screen;

import static com.dravilix.photonamewallpaper.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.utils.AppConstant;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseBackgroundDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Expected top-left pixel of each background, in pager order. Index 0 is what the activity
	 * shows when no choice has been saved, as asserted before the dialog opens.
	 */
	private static final int[] COLOURS = { 0xFF1A237E, 0xFF1B5E20, 0xFF7F0000, 0xFF4A148C };

	/**
	 * Reads one pixel as the background's colour. This assumes each background is a BitmapDrawable
	 * whose corner pixel stands for its colour; any other drawable type throws ClassCastException
	 * here.
	 */
	private static int colour(android.graphics.drawable.Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	@Test
	public void pagesThroughBackgroundsAndDoneSetsAndSavesTheShownOne() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.findViewById(R.id.root_view_activity_main);
		assertEquals(COLOURS[0], colour(root.getBackground()));
		click(activity, R.string.background);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
		PagerAdapter adapter = pager.getAdapter();
		// The adapter must offer exactly one page per entry of AppConstant.BACKGROUND, and the
		// loop below relies on COLOURS having at least that many entries.
		assertEquals(AppConstant.BACKGROUND.length, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each page's view is built directly with instantiateItem, so no swiping is needed; a
			// page built from a view other than ImageView fails the cast.
			assertEquals(COLOURS[i], colour(((ImageView) adapter.instantiateItem(pager, i)).getDrawable()));
		}

		// The indicator is bound to the pager: choosing a page there pages the pager.
		((CirclePageIndicator) dialog.findViewById(R.id.indicator)).setCurrentItem(2);
		// Paging can be posted to the main looper, so the looper is drained before the current
		// item is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());

		// Done must both dismiss the dialog and apply page 2, the one being shown, rather than the
		// first or last page.
		dialog.findViewById(R.id.buttonBackgroundDone).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(COLOURS[2], colour(root.getBackground()));
		assertEquals(2, PreferenceUtil.getBackgroundIndex(app));
		// A second activity starts from the saved index alone, which shows the choice outlives the
		// first activity.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(COLOURS[2], colour(again.findViewById(R.id.root_view_activity_main).getBackground()));
	}
}

/*
 * Checks that MainActivity shows what is saved in preferences, and how it handles the done action.
 * The first test stores a name, font size, font file, background index and photo, starts the
 * activity and expects each one on screen, then checks the throttle on the ad client's start-up
 * timestamp. The second test runs done over every mix of a present or empty name and photo. It
 * expects the activity to finish only when both are present, and otherwise to show one toast
 * naming what is missing. Preferences are written before each activity is built, because the
 * activity reads them during setup.
 */
package com.dravilix.photonamewallpaper.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.TestUtil;
import com.dravilix.photonamewallpaper.utils.FontManager;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsSavedBackgroundNameFontAndPhoto() throws Exception {
		PreferenceUtil.setName(app, "Anna");
		PreferenceUtil.setFontSize(app, "30");
		PreferenceUtil.setFontFacePath(app, "fonts/DejaVuSerif.ttf");
		PreferenceUtil.setBackgroundIndex(app, 2);
		// The photo is a 40 x 30 solid green image written by TestUtil; only its path is stored.
		PreferenceUtil.setImagePath(app, TestUtil.savePhoto(app, Color.GREEN, 40, 30));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		BitmapDrawable background = (BitmapDrawable) activity.findViewById(R.id.root_view_activity_main).getBackground();
		// Background index 2 saved above must give this colour at the corner of the root view.
		assertEquals(0xFF7F0000, background.getBitmap().getPixel(0, 0));
		TextView name = (TextView) activity.findViewById(R.id.textViewImageName);
		assertEquals("Anna", name.getText().toString());
		// Font size is stored as a string in sp, so "30" becomes 30 times scaledDensity pixels on
		// the view.
		assertEquals(30 * app.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01f);
		// Copying the view's paint keeps its size and other settings, so the typeface is the only
		// difference; equal widths of "Anna" show the serif font was applied.
		Paint serif = new Paint(name.getPaint());
		serif.setTypeface(FontManager.getTypeFace(app, "fonts/DejaVuSerif.ttf"));
		assertEquals(serif.measureText("Anna"), name.getPaint().measureText("Anna"), 0.01f);
		Paint plain = new Paint(name.getPaint());
		plain.setTypeface(Typeface.DEFAULT);
		// Guards the check above: if serif and default measured alike, matching widths would prove
		// nothing.
		assertNotEquals(plain.measureText("Anna"), serif.measureText("Anna"), 0.5f);
		Bitmap photo = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewShape)).getDrawable()).getBitmap();
		// A width of 40 and a green pixel at the centre (20, 15) show the stored photo reached the
		// view at its own size.
		assertEquals(40, photo.getWidth());
		assertEquals(Color.GREEN, photo.getPixel(20, 15));

		// The ad client is initialised at most once per 62 s.
		SharedPreferences ads = app.getSharedPreferences("ADS", 0);
		// The timestamp under key lastad in the ADS preferences is written when the client is
		// started; 0 means it never was.
		long stamp = ads.getLong("lastad", 0);
		assertTrue(stamp > 0);
		// A second start right away must leave the stamp unchanged.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(stamp, ads.getLong("lastad", 0));
		// Backdating the stamp by 63000 ms puts it outside the window, so the next start must
		// write a stamp no older than the first one.
		ads.edit().putLong("lastad", stamp - 63000).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ads.getLong("lastad", 0) >= stamp);
	}

	@Test
	public void doneFinishesOnlyWithNameAndPhotoElseTellsWhatIsMissing() throws Exception {
		String photo = TestUtil.savePhoto(app, Color.RED, 40, 30);
		// Each case is a name, a photo path and the expected toast text; null means the activity
		// should finish with no toast.
		String[][] cases = { { "Anna", photo, null }, { "", photo, app.getString(R.string.enterName) },
				{ "Anna", "", app.getString(R.string.selectImage) }, { "", "", app.getString(R.string.enter_Name_Image) } };
		for (String[] c : cases) {
			PreferenceUtil.setName(app, c[0]);
			PreferenceUtil.setImagePath(app, c[1]);
			// Toasts are counted per case, so the shadow's record is cleared before each new
			// activity.
			ShadowToast.reset();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			TestUtil.click(activity, R.string.done);
			// isFinishing turns true only after finish(), so it tells whether done accepted the
			// input.
			assertEquals(c[2] == null, activity.isFinishing());
			if (c[2] == null) {
				assertEquals(0, ShadowToast.shownToastCount());
			} else {
				assertEquals(1, ShadowToast.shownToastCount());
				assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			}
		}
	}
}

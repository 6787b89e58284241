package com.dravilix.photonamewallpaper.screen;

import static com.dravilix.photonamewallpaper.TestUtil.click;
import static com.dravilix.photonamewallpaper.TestUtil.drag;
import static com.dravilix.photonamewallpaper.TestUtil.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.TestUtil;
import com.dravilix.photonamewallpaper.crop.CropImage;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPhotoTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The cast expects the shape view to hold a BitmapDrawable.
	 */
	private static Bitmap shown(Activity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewShape)).getDrawable()).getBitmap();
	}

	@Test
	public void picksCropsToAShapeAndSavesTheCrop() throws Exception {
		File picture = picture();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadowMain = shadowOf(main);
		click(main, R.string.add_photo);
		ShadowActivity.IntentForResult pick = shadowMain.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		// Answers the pick with a file Uri of the 200x100 picture, which is shown uncropped at
		// full width.
		shadowMain.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(200, shown(main).getWidth());
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutHeart).performClick();
		assertEquals(2, PreferenceUtil.getIndexShape(app));
		ShadowActivity.IntentForResult crop = shadowMain.getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(picture.getPath(), crop.intent.getStringExtra("image-path"));
		assertEquals(2, crop.intent.getIntExtra("shape", -1));
		// The heartCrop extra carries its own name as its value.
		assertEquals("heartCrop", crop.intent.getStringExtra("heartCrop"));

		// The frame starts in the middle of the picture; dragging it far right stops at the edge.
		CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		View frame = cropImage.findViewById(R.id.cropView);
		// The frame starts 75 wide at 62.5..137.5 × 12.5..87.5, and the view's centre maps to
		// (100, 50), inside it. A move far right is clamped to 200 - 137.5 = 62.5, so the frame
		// ends at 125..200, all blue.
		drag(frame, frame.getWidth() / 2f, frame.getHeight() / 2f, frame.getWidth() * 2f, frame.getHeight() / 2f);
		click(cropImage, R.string.save);
		assertTrue(cropImage.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cropImage).getResultCode());
		Bitmap cut = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "temp_img.jpg").getPath());
		// 75 = 0.75 × the picture's shorter side of 100.
		assertEquals(75, cut.getWidth());
		assertEquals(Color.BLUE, cut.getPixel(37, 50));
		assertEquals(Color.BLUE, cut.getPixel(20, 40));
		// The heart leaves the top left corner fully transparent.
		assertEquals(0, Color.alpha(cut.getPixel(0, 0)));

		// The crop result needs no data, because MainActivity reads the cut from temp_img.jpg.
		shadowMain.receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertEquals(75, shown(main).getWidth());
		File saved = new File(PreferenceUtil.getImagePath(app));
		assertEquals(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)), saved.getParentFile());
		assertTrue(saved.getName().matches("CroppedImage-\\d+\\.jpg"));
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(saved.getPath()).getPixel(37, 50));

		// The clock moves one second before the next result, and the following asserts expect a
		// different path for the new copy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowMain.receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertNotEquals(saved.getPath(), PreferenceUtil.getImagePath(app));
		assertTrue(new File(PreferenceUtil.getImagePath(app)).exists());
		// Storing a new copy deletes the one it replaces.
		assertFalse(saved.exists());

		String kept = PreferenceUtil.getImagePath(app);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A cancelled crop leaves the stored path as it was.
		shadowMain.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
		assertEquals(kept, PreferenceUtil.getImagePath(app));
	}

	@Test
	public void cropLargerThanTheScreenIsShownAtHalfSize() throws Exception {
		File large = new File(TestUtil.savePhoto(app, Color.RED, 400, 1000));
		// Puts the large picture where MainActivity reads a finished crop, so no CropImage run is
		// needed.
		assertTrue(large.renameTo(new File(Environment.getExternalStorageDirectory(), "temp_img.jpg")));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Position 1 of onImageSelected starts an activity, and the test answers it with OK.
		main.onImageSelected(1);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
		// The 400x1000 crop is shown halved on each side.
		assertEquals(200, shown(main).getWidth());
		assertEquals(500, shown(main).getHeight());
	}
}

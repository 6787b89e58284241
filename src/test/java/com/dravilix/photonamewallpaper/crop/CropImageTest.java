/*
 * Runs CropImage under Robolectric with native graphics, started through the image-path and shape
 * extras, and reads the result back from temp_img.jpg at the external storage root. One test saves
 * a 100x100 green picture once for each shape. The other checks that Cancel, and a start with no
 * path, both finish with RESULT_CANCELED and write no file.
 */
package com.dravilix.photonamewallpaper.crop;

import static com.dravilix.photonamewallpaper.TestUtil.drag;
import static com.dravilix.photonamewallpaper.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {
	private final File temp = new File(Environment.getExternalStorageDirectory(), "temp_img.jpg");

	private static Intent crop(String path, int shape) {
		return new Intent(RuntimeEnvironment.getApplication(), CropImage.class).putExtra("image-path", path)
				.putExtra("shape", shape);
	}

	@Test
	public void cutsCircleSquareAndHeartWithTransparentOutside() throws Exception {
		String green = TestUtil.savePhoto(RuntimeEnvironment.getApplication(), Color.GREEN, 100, 100);
		// Shapes 0, 1 and 2 are circle, square and heart.
		for (int shape = 0; shape < 3; shape++) {
			CropImage activity = Robolectric.buildActivity(CropImage.class, crop(green, shape)).setup().get();
			if (shape == 1) {
				// Dragging the corner far out grows the frame only up to the picture's edge.
				View view = activity.findViewById(R.id.cropView);
				// The 100x100 picture is fitted by the view's shorter side, as CropView scales it.
				float scale = Math.min(view.getWidth(), view.getHeight()) / 100f;
				// The starting frame spans 12.5 to 87.5 in picture pixels (0.75 of 100, centred),
				// so 87.5 is its lower right handle, moved into view coordinates by the centring
				// offset.
				float x = (view.getWidth() - 100 * scale) / 2 + 87.5f * scale;
				float y = (view.getHeight() - 100 * scale) / 2 + 87.5f * scale;
				// The resize is capped at min(100 - 12.5, 100 - 12.5) = 87.5.
				drag(view, x, y, x + 1000, y + 1000);
			}
			click(activity, R.string.save);
			// BitmapFactory decodes by content, so PNG data under a .jpg name still reads.
			Bitmap cut = BitmapFactory.decodeFile(temp.getPath());
			int last = cut.getWidth() - 1;
			assertEquals(Color.GREEN, cut.getPixel(last / 2, last / 2));
			for (int[] corner : new int[][] { { 0, 0 }, { last, 0 }, { 0, last }, { last, last } }) {
				// Only the square reaches its corners; the circle and the heart leave them
				// transparent.
				assertEquals(shape == 1, cut.getPixel(corner[0], corner[1]) == Color.GREEN);
			}
			// Rounding turns 12.5..100 into 13..100, which is 87 pixels. The untouched 12.5..87.5
			// becomes 13..88, which is 75.
			assertEquals(shape == 1 ? 87 : 75, cut.getWidth());
		}
	}

	@Test
	public void cancelAndAStartWithoutAPictureWriteNothing() throws Exception {
		// Removes any earlier file, so the last assert sees only what this test wrote.
		temp.delete();
		CropImage activity = Robolectric.buildActivity(CropImage.class, crop(TestUtil.picture().getPath(), 0)).setup().get();
		click(activity, R.string.cancel);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		// A null path skips decoding, and onCreate finishes at once.
		activity = Robolectric.buildActivity(CropImage.class, crop(null, 0)).setup().get();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertFalse(temp.exists());
	}
}

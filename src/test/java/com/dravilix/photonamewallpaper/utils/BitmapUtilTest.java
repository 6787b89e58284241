/*
 * Checks BitmapUtil's two lookups, which turn a Uri into a filesystem path and into a decoded
 * bitmap. A file Uri yields its own path. A MediaStore image filled with TestUtil's 200-pixel-wide
 * picture resolves to a file that decodes at that width. A missing row, a null Uri or an absent
 * file gives null.
 */
package com.dravilix.photonamewallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dravilix.photonamewallpaper.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pathOfFileAndGalleryUrisAndNullWithoutOne() throws Exception {
		assertEquals("/sdcard/a.png", BitmapUtil.getPath(app, Uri.fromFile(new File("/sdcard/a.png"))));

		// A picture in the device's MediaStore, as a camera or gallery puts it there.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "b.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The result is a content Uri, unlike the file Uri above, so getPath cannot read the path
		// off the Uri and must look it up.
		Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
			Files.copy(TestUtil.picture().toPath(), out);
		}
		assertEquals(200, BitmapFactory.decodeFile(BitmapUtil.getPath(app, picked)).getWidth());
		assertEquals(200, BitmapUtil.getBitmap(picked, app).getWidth());

		// Row 999 was never inserted, so the lookup finds nothing and must return null rather than
		// throw.
		assertNull(BitmapUtil.getPath(app, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999")));
		assertNull(BitmapUtil.getPath(app, null));
		// getBitmap must also return null when the file behind the Uri does not exist.
		assertNull(BitmapUtil.getBitmap(Uri.fromFile(new File(app.getFilesDir(), "gone.png")), app));
	}
}

/*
 * Checks FontManager.getTypeFace. A relative path loads from the app's assets and an absolute path
 * from the filesystem. The same mono font loaded both ways must measure "iii" alike, while an
 * empty path, a missing asset or a missing file gives null. enumerateFonts is expected to find
 * nothing in this environment.
 */
package com.dravilix.photonamewallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Width of "iii" at 40 px; narrow letters make a monospace font measure clearly wider than the
	 * default.
	 */
	private static float width(Typeface typeface) {
		Paint paint = new Paint();
		paint.setTypeface(typeface);
		paint.setTextSize(40);
		return paint.measureText("iii");
	}

	@Test
	public void loadsAbsolutePathsFromFilesOtherPathsFromAssetsAndElseNull() throws Exception {
		// The asset is copied into app storage so the same font can also be reached by an absolute
		// path.
		File file = new File(app.getFilesDir(), "mono.ttf");
		try (InputStream in = app.getAssets().open("fonts/DejaVuSansMono.ttf")) {
			Files.copy(in, file.toPath());
		}
		float mono = width(FontManager.getTypeFace(app, "fonts/DejaVuSansMono.ttf"));
		// Guards the equality below: if mono matched the default, equal widths would not show the
		// file was loaded.
		assertNotEquals(width(Typeface.DEFAULT), mono, 1);
		assertEquals(mono, width(FontManager.getTypeFace(app, file.getPath())), 0.01);
		assertNull(FontManager.getTypeFace(app, ""));
		assertNull(FontManager.getTypeFace(app, "fonts/none.ttf"));
		assertNull(FontManager.getTypeFace(app, new File(app.getFilesDir(), "none.ttf").getPath()));
		assertTrue(FontManager.enumerateFonts().isEmpty());
	}
}

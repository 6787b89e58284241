/*
 * Checks ImageObject against the Robolectric screen size. Twenty loads all keep the centre 100
 * pixels inside every screen edge. A refused setPos leaves min X, max Y, scale and angle as they
 * were, and an accepted one moves the image. Drawing with a border is checked pixel by pixel for
 * shape 0 and shape 1, and a draw after unload must leave the canvas balanced.
 */
package com.dravilix.photonamewallpaper.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageObjectTest {

	@Test
	public void loadPlacesInsideMarginsSetPosRefusesOutsideAndDrawBordersTheShape() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int width = res.getDisplayMetrics().widthPixels;
		int height = res.getDisplayMetrics().heightPixels;
		Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.GREEN);
		// Each of the twenty loads is checked, so a single placement outside the margins fails the
		// test.
		for (int i = 0; i < 20; i++) {
			ImageObject image = new ImageObject(picture, res);
			image.load(res);
			assertTrue(image.getCenterX() >= 100 && image.getCenterX() <= width - 100);
			assertTrue(image.getCenterY() >= 100 && image.getCenterY() <= height - 100);
		}

		ImageObject image = new ImageObject(picture, res);
		image.load(res);
		float minX = image.getMinX(), maxY = image.getMaxY(), scale = image.getScaleX();
		ImageObject.PositionAndScale outside = new ImageObject.PositionAndScale();
		// The first value is one pixel below -60 times the current scale, and setPos must return
		// false for it.
		outside.set(-60 * scale - 1, 200, true, 1, false, 0, 0, true, 1);
		assertFalse(image.setPos(outside));
		assertEquals(minX, image.getMinX(), 0);
		assertEquals(maxY, image.getMaxY(), 0);
		assertEquals(scale, image.getScaleX(), 0);
		assertEquals(0, image.getAngle(), 0);

		ImageObject.PositionAndScale place = new ImageObject.PositionAndScale();
		// With 150 as the first value, min X becomes 100.
		place.set(150, 200, true, 1, false, 0, 0, false, 0);
		assertTrue(image.setPos(place));
		assertEquals(100, image.getMinX(), 0);
		image.addBorder();
		Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(screen));
		assertEquals(Color.GREEN, screen.getPixel(150, 200));
		// Six pixels left of the 100 edge lies in the white border, and at 80 nothing is drawn.
		assertEquals(Color.WHITE, screen.getPixel(94, 200));
		assertEquals(0, screen.getPixel(80, 200));

		image.setShape(1);
		screen.eraseColor(0);
		image.draw(new Canvas(screen));
		assertEquals(Color.GREEN, screen.getPixel(150, 200));
		// After setShape(1), (150, 145) is border and (94, 145) is empty, so the outline has
		// changed.
		assertEquals(Color.WHITE, screen.getPixel(150, 145));
		assertEquals(0, screen.getPixel(94, 145));

		Canvas canvas = new Canvas(screen);
		image.unload();
		image.draw(canvas);
		assertEquals(width, canvas.getWidth());
		// A save count of 1 means the draw after unload left no save without its matching restore.
		assertEquals(1, canvas.getSaveCount());
	}
}

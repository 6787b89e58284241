/*
 * Exercises the live wallpaper service and the bounce arithmetic of AnimatedCharUtil. The main
 * test saves a photo, name, font and background, and creates the engine with AsyncTasks run
 * inline. It then drives the engine's GameThread on the test thread through a fake SurfaceHolder
 * that hands out a canvas over a W x H bitmap and keeps a copy of each posted frame. From those
 * frames it finds the green photo and the light name and checks that both step by (2, 3) per frame
 * and turn only at walls. It also checks that changing preferences or the configuration reloads
 * the background. The last two tests call getNextPoint directly on a 100 x 80 canvas with a 10 x
 * 10 object and steps of 2 and 3.
 */
package com.dravilix.photonamewallpaper.service;

import static com.dravilix.photonamewallpaper.utils.AnimatedCharUtil.MOVING_DIRECTION_LEFT_BOTTOM;
import static com.dravilix.photonamewallpaper.utils.AnimatedCharUtil.MOVING_DIRECTION_LEFT_UP;
import static com.dravilix.photonamewallpaper.utils.AnimatedCharUtil.MOVING_DIRECTION_RIGHT_BOTTOM;
import static com.dravilix.photonamewallpaper.utils.AnimatedCharUtil.MOVING_DIRECTION_RIGHT_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.dravilix.photonamewallpaper.TestUtil;
import com.dravilix.photonamewallpaper.utils.AnimatedCharInfo;
import com.dravilix.photonamewallpaper.utils.AnimatedCharUtil;
import com.dravilix.photonamewallpaper.utils.FontManager;
import com.dravilix.photonamewallpaper.utils.Point;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class LiveWallpaperServiceTest {
	/**
	 * PHOTO is the side of the square green photo, so its box is PHOTO pixels wide whenever it is
	 * fully on the 200 x 160 surface.
	 */
	private static final int W = 200, H = 160, PHOTO = 20;
	private final Application app = RuntimeEnvironment.getApplication();

	/** Runs the engine's GameThread on a surface whose canvas draws on a W x H bitmap. */
	private static List<Bitmap> frames(LiveWallpaperService.WallpaperEngine engine, int count) {
		List<Bitmap> frames = new ArrayList<Bitmap>();
		Bitmap surface = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		// A one-element array lets the proxy lambda reach the thread, which can only be created
		// after the holder it takes.
		LiveWallpaperService.WallpaperEngine.GameThread[] thread = new LiveWallpaperService.WallpaperEngine.GameThread[1];
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) {
						// Every lock returns a new canvas over the same bitmap, so each frame
						// paints over the previous one.
						return new Canvas(surface);
					}
					if (method.getName().equals("unlockCanvasAndPost")) {
						// A copy is kept because the next frame paints into the same bitmap.
						frames.add(surface.copy(Bitmap.Config.ARGB_8888, false));
						// The running flag goes false from inside the post once count frames
						// exist; with a count of 80, the 80th post stops the loop.
						thread[0].setRunning(frames.size() < count);
					}
					return null;
				});
		thread[0] = engine.new GameThread(holder);
		thread[0].setRunning(true);
		// The loop runs through run() rather than start(), so it stays on the test thread and
		// returns only after the last frame.
		thread[0].run();
		return frames;
	}

	/** The box, right and bottom included, of the pixels that are green, or else whitish. */
	private static Rect box(Bitmap frame, boolean green) {
		// Starts inverted, with left W and right -1, so matching pixels pull the edges in; if
		// nothing matches, the box stays empty, which isEmpty detects.
		Rect box = new Rect(W, H, -1, -1);
		for (int x = 0; x < W; x++) {
			for (int y = 0; y < H; y++) {
				int c = frame.getPixel(x, y);
				// Green must match exactly. Whitish means every channel above 160, which singles
				// out the name's light pixels against the darker backgrounds.
				if (green ? c == Color.GREEN : Color.red(c) > 160 && Color.blue(c) > 160 && Color.green(c) > 160) {
					box.union(x, y);
				}
			}
		}
		return box;
	}

	/**
	 * Measures the ink width of text at 12 in the saved mono font. The size uses density, which
	 * equals scaledDensity when the font scale is 1.
	 */
	private int textWidth(String text) {
		Paint paint = new Paint();
		paint.setTypeface(FontManager.getTypeFace(app, "fonts/DejaVuSansMono.ttf"));
		paint.setTextSize(12 * app.getResources().getDisplayMetrics().density);
		Rect bounds = new Rect();
		// getTextBounds gives the extent of the painted pixels rather than the advance, so it
		// compares with a box of whitish pixels.
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	/**
	 * Checks that photo and name step diagonally by (2, 3) each frame, the photo turning only at
	 * a wall, and that the name has its width wherever it is wholly inside.
	 */
	private void checkMoves(List<Bitmap> frames, int nameWidth) {
		int turns = 0, measured = 0;
		int[] x = new int[frames.size()], y = new int[frames.size()];
		Rect name = null;
		for (int i = 0; i < frames.size(); i++) {
			Rect photo = box(frames.get(i), true);
			// When the photo hangs off the left or top edge, that edge reads 0, so the position is
			// rebuilt from the far side; for example, right 5 gives x = 5 + 1 - 20 = -14.
			x[i] = photo.left == 0 ? photo.right + 1 - PHOTO : photo.left;
			y[i] = photo.top == 0 ? photo.bottom + 1 - PHOTO : photo.top;
			// The first frame has no predecessor, so it is compared with the expected step itself.
			assertEquals(2, i == 0 ? 2 : Math.abs(x[i] - x[i - 1]));
			assertEquals(3, i == 0 ? 3 : Math.abs(y[i] - y[i - 1]));
			// A change in the x step between frames is a horizontal turn, and the frame before it
			// must touch or pass the left or right wall.
			if (i > 1 && x[i] - x[i - 1] != x[i - 1] - x[i - 2]) {
				turns++;
				assertTrue(x[i - 1] <= 0 || x[i - 1] + PHOTO >= W);
			}
			if (i > 1 && y[i] - y[i - 1] != y[i - 1] - y[i - 2]) {
				turns++;
				assertTrue(y[i - 1] <= 0 || y[i - 1] + PHOTO >= H);
			}
			Rect text = box(frames.get(i), false);
			// Seen and well off the edges, so that no part of the name is cut off.
			boolean inside = !text.isEmpty() && text.left > 8 && text.top > 8 && text.right < W - 9 && text.bottom < H - 9;
			if (inside) {
				// box() includes the right column, so the pixel span is its width plus one,
				// compared with a tolerance of 2.
				assertEquals(nameWidth, text.width() + 1, 2);
				measured++;
			}
			// Only consecutive frames that both show the whole name are compared; a clipped frame
			// resets the chain.
			if (inside && name != null) {
				assertEquals(2, Math.abs(text.left - name.left));
				assertEquals(3, Math.abs(text.top - name.top));
			}
			name = inside ? text : null;
		}
		// At least one frame must show the whole name, or the width check never ran.
		assertTrue(measured > 0);
		// A run of 60 or more frames must include a turn, since 60 steps of 3 is 180 pixels, more
		// than the 160-pixel height.
		assertTrue(frames.size() < 60 || turns > 0);
	}

	@Test
	public void drawsSavedBackgroundPhotoAndNameMovingAndReloadsOnChanges() throws Exception {
		PreferenceUtil.setImagePath(app, TestUtil.savePhoto(app, Color.GREEN, PHOTO, PHOTO));
		PreferenceUtil.setName(app, "iii");
		PreferenceUtil.setFontSize(app, "12");
		PreferenceUtil.setFontFacePath(app, "fonts/DejaVuSansMono.ttf");
		PreferenceUtil.setBackgroundIndex(app, 0);
		// Any AsyncTask the service starts now runs on the calling thread, so loading completes
		// before the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
		LiveWallpaperService.WallpaperEngine engine = (LiveWallpaperService.WallpaperEngine) service.onCreateEngine();
		// Results handed back to the main looper are delivered here, before the loaded background
		// is read.
		shadowOf(Looper.getMainLooper()).idle();

		DisplayMetrics display = app.getResources().getDisplayMetrics();
		// The background is scaled to the display size, not to the 200 x 160 test surface.
		assertEquals(display.widthPixels, service.mBackgroundImage.getWidth());
		assertEquals(display.heightPixels, service.mBackgroundImage.getHeight());
		List<Bitmap> frames = frames(engine, 80);
		int background = 0;
		for (int x = 0; x < W; x++) {
			for (int y = 0; y < H; y++) {
				// Counts pixels of background 0's colour; more than three quarters of the frame
				// must be it, which leaves room for the photo and name.
				background += frames.get(0).getPixel(x, y) == 0xFF1A237E ? 1 : 0;
			}
		}
		assertTrue(background > W * H * 3 / 4);
		checkMoves(frames, textWidth("iii"));

		// The running service must pick up these changes without being recreated; idling the
		// looper lets it react.
		PreferenceUtil.setName(app, "mmmm");
		PreferenceUtil.setBackgroundIndex(app, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xFF1B5E20, service.mBackgroundImage.getPixel(0, 0));
		checkMoves(frames(engine, 60), textWidth("mmmm"));

		// Holds the old scaled bitmap, so the test can check it is recycled and replaced after a
		// configuration change.
		Bitmap scaled = service.mBackgroundImage;
		service.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(scaled.isRecycled());
		assertNotSame(scaled, service.mBackgroundImage);
		assertEquals(display.widthPixels, service.mBackgroundImage.getWidth());

		// The animated list is private, so it is read by reflection after loadTextAndImage fills
		// it with one entry for the given text.
		service.loadTextAndImage("Ola");
		Field field = LiveWallpaperService.class.getDeclaredField("list");
		field.setAccessible(true);
		List<?> list = (List<?>) field.get(service);
		assertEquals(1, list.size());
		AnimatedCharInfo entry = (AnimatedCharInfo) list.get(0);
		assertEquals("Ola", entry.getChr());
		assertEquals(Color.WHITE, entry.getColor());
		// These values are fixed by loadTextAndImage: size 50 at (0, 50), even though the saved
		// font size is 12.
		assertEquals(5, entry.getAnimationMode());
		assertEquals(50, entry.getSize());
		assertEquals(0, entry.getX());
		assertEquals(50, entry.getY());
	}

	/**
	 * Makes one move from (x, y) for a 10 x 10 object with steps 2 and 3. For example, (90, 40)
	 * moving right is at the right wall because 90 + 10 >= 100, so it turns left and lands on 88.
	 */
	private static Point next(int x, int y, int direction) {
		Point point = new Point();
		point.setX(x);
		point.setY(y);
		point.setMovingDirection(direction);
		return AnimatedCharUtil.getNextPoint(new Canvas(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888)), 10, 10,
				point, 2, 3);
	}

	private static void assertPoint(Point point, int x, int y, int direction) {
		assertEquals(x, point.getX());
		assertEquals(y, point.getY());
		assertEquals(direction, point.getMovingDirection());
	}

	@Test
	public void bouncesOffEachWall() {
		// Each pair hits one wall with both directions along it: right at x 90, bottom at y 70 (70
		// + 10 = 80), left at x 0 and top at y 0. Only the component facing the wall flips.
		assertPoint(next(90, 40, MOVING_DIRECTION_RIGHT_BOTTOM), 88, 43, MOVING_DIRECTION_LEFT_BOTTOM);
		assertPoint(next(90, 40, MOVING_DIRECTION_RIGHT_UP), 88, 37, MOVING_DIRECTION_LEFT_UP);
		assertPoint(next(50, 70, MOVING_DIRECTION_LEFT_BOTTOM), 48, 67, MOVING_DIRECTION_LEFT_UP);
		assertPoint(next(50, 70, MOVING_DIRECTION_RIGHT_BOTTOM), 52, 67, MOVING_DIRECTION_RIGHT_UP);
		assertPoint(next(0, 40, MOVING_DIRECTION_LEFT_UP), 2, 37, MOVING_DIRECTION_RIGHT_UP);
		assertPoint(next(0, 40, MOVING_DIRECTION_LEFT_BOTTOM), 2, 43, MOVING_DIRECTION_RIGHT_BOTTOM);
		assertPoint(next(50, 0, MOVING_DIRECTION_RIGHT_UP), 52, 3, MOVING_DIRECTION_RIGHT_BOTTOM);
		assertPoint(next(50, 0, MOVING_DIRECTION_LEFT_UP), 48, 3, MOVING_DIRECTION_LEFT_BOTTOM);
	}

	@Test
	public void cornersTurnTheFirstWallOfRightBottomLeftTopAndOtherMovesKeepDirection() {
		// At a corner only one wall is handled, checked in the order right, bottom, left, top. At
		// (90, 70) moving right-bottom, only x flips, so y goes on to 73, past the bottom.
		assertPoint(next(90, 70, MOVING_DIRECTION_RIGHT_BOTTOM), 88, 73, MOVING_DIRECTION_LEFT_BOTTOM);
		assertPoint(next(0, 70, MOVING_DIRECTION_LEFT_BOTTOM), 0 - 2, 67, MOVING_DIRECTION_LEFT_UP);
		assertPoint(next(0, 0, MOVING_DIRECTION_LEFT_UP), 2, -3, MOVING_DIRECTION_RIGHT_UP);
		// Away from walls, or at a wall the object is moving away from, the direction stays the
		// same.
		assertPoint(next(50, 40, MOVING_DIRECTION_LEFT_UP), 48, 37, MOVING_DIRECTION_LEFT_UP);
		assertPoint(next(90, 40, MOVING_DIRECTION_LEFT_UP), 88, 37, MOVING_DIRECTION_LEFT_UP);
		assertPoint(next(0, 40, MOVING_DIRECTION_RIGHT_BOTTOM), 2, 43, MOVING_DIRECTION_RIGHT_BOTTOM);
	}
}

/*
 * Live wallpaper that draws the chosen background scaled to the screen, then the saved cropped
 * photo and the saved name moving across the surface, at most once per 16 ms. Each engine loads
 * the bitmaps on an AsyncTask when it is built, and loads them again when its preferences file
 * changes or the configuration changes. The static isLoading flag lets only one reload be pending
 * at a time. A GameThread is started when the wallpaper becomes visible and stopped when it is
 * hidden, and it draws from the service fields the task fills. The list-based helpers at the end
 * move a single text entry around the canvas edges in PIXEL steps.
 */
package com.dravilix.photonamewallpaper.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.utils.AnimatedCharInfo;
import com.dravilix.photonamewallpaper.utils.AnimatedCharUtil;
import com.dravilix.photonamewallpaper.utils.AppConstant;
import com.dravilix.photonamewallpaper.utils.FontManager;
import com.dravilix.photonamewallpaper.utils.Point;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveWallpaperService extends WallpaperService {

	public Bitmap mBackgroundImage;
	Bitmap mCroppedBitmap;
	Matrix defToScreenMatrix;

	private WallpaperEngine mWallpaperEngine;

	private String mText;
	private Rect mTextRect;
	private Paint mPaint;

	private final String TAG = LiveWallpaperService.class.getSimpleName();

	/**
	 * Per-frame horizontal step passed to AnimatedCharUtil.getNextPoint; yDelta is the vertical
	 * step.
	 */
	private static int xDelta = 2;

	private static int yDelta = 3;
	/**
	 * Step in pixels that moveAllChar applies to each entry per call.
	 */
	private static final int PIXEL = 2;

	/**
	 * True when no ImageReadTask is pending. It is cleared just before a reload starts and set
	 * again in onPostExecute.
	 */
	public static boolean isLoading = true;
	/**
	 * Set when a change arrives while a reload is pending, so that onPostExecute loads once more.
	 */
	private static boolean reloadAgain;
	/**
	 * Text width used as the right-edge margin in moveChar; it stays 15 until generateList
	 * measures a real string.
	 */
	private static int mTextWidth = 15;
	private List<AnimatedCharInfo> list;

	long timePrev = 0;
	long timeNow;
	long timePrevFrame = 0;
	boolean flip;
	long timeDelta;

	private AnimatedCharInfo mAnimatedCharInfo;

	@Override
	public Engine onCreateEngine() {
		mWallpaperEngine = new WallpaperEngine();
		return mWallpaperEngine;
	}

	public class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		{
			// Listens for preference changes to reload the bitmaps at runtime
			SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
			// Changes to the preferences file named after app_name reach onSharedPreferenceChanged
			// and trigger a reload.
			pref.registerOnSharedPreferenceChangeListener(this);
			// The first load starts without checking isLoading.
			new ImageReadTask().execute();
		}

		RectF dest;

		private GameThread thread;

		DisplayMetrics displayMetrics;

		/**
		 * Runs on the main thread after the bitmaps are decoded. It rebuilds the paint, scales the
		 * background to the display without filtering, and measures the name so the draw loop can
		 * place it.
		 */
		private void initAllViews() {
			mPaint = new Paint();
			Typeface tf = FontManager.getTypeFace(LiveWallpaperService.this,
					PreferenceUtil.getFontFacePath(LiveWallpaperService.this));
			if (tf != null) {
				mPaint.setTypeface(tf);
			}

			mPaint.setColor(Color.WHITE);
			float textSize = Float.parseFloat(PreferenceUtil.getFontSize(LiveWallpaperService.this));
			float scale = getResources().getDisplayMetrics().density;
			// The stored size is scaled by screen density, so "20" at density 2.0 gives 40px text.
			mPaint.setTextSize(textSize * scale);
			displayMetrics = getResources().getDisplayMetrics();
			if (mBackgroundImage != null) {
				mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, displayMetrics.widthPixels,
						displayMetrics.heightPixels, false);
			}
			mTextRect = new Rect();
			mText = PreferenceUtil.getName(LiveWallpaperService.this);
			mPaint.getTextBounds(mText, 0, mText.length(), mTextRect);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				// Each time the wallpaper becomes visible a new thread is created; hiding it stops
				// the previous one through stopThread.
				thread = new GameThread(getSurfaceHolder());
				thread.setRunning(true);
				thread.start();
			} else {
				stopThread();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		private void stopThread() {

			if (thread != null) {
				thread.setRunning(false);
				// The interrupt cuts short a frame sleep so the loop can see run as false sooner.
				thread.interrupt();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {

			super.onSurfaceDestroyed(holder);

		}

		@Override
		public void onDestroy() {

			super.onDestroy();
			getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
			stopThread();
		}

		class GameThread extends Thread {

			private Point mPoint;

			private Point mPoint2;

			private volatile boolean run = false;

			private SurfaceHolder surfaceHolder;

			public GameThread(SurfaceHolder pSurfaceHolder) {
				this.surfaceHolder = pSurfaceHolder;
			}

			public void setRunning(boolean pRun) {
				this.run = pRun;
			}

			public SurfaceHolder getSurfaceHolder() {
				return this.surfaceHolder;
			}

			@Override
			public void run() {
				while (run) { // game loop
					Canvas c = null;

					timeNow = System.currentTimeMillis();
					// Frame pacing: if 10 ms have passed since the last frame, the thread sleeps
					// the remaining 6 ms.
					timeDelta = timeNow - timePrevFrame;
					if (timeDelta < 16) {
						try {
							Thread.sleep(16 - (timeDelta));
						} catch (InterruptedException e) {
						}
					}
					timePrevFrame = System.currentTimeMillis();

					try {

						c = surfaceHolder.lockCanvas();

						synchronized (surfaceHolder) {
							try {
								// Clears the whole surface to transparent so the previous frame's
								// moving layers don't remain.
								c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

								if (mBackgroundImage != null) {
									c.drawBitmap(mBackgroundImage, new Matrix(), mPaint);
								}
								if (mCroppedBitmap != null) {
									// The previous position is fed back so each frame moves the
									// photo by xDelta and yDelta.
									mPoint = AnimatedCharUtil
											.getNextPoint(c, mCroppedBitmap.getWidth(),
													mCroppedBitmap.getHeight(), mPoint, xDelta, yDelta);
									// The photo is drawn at its natural size, with no scaling.
									Rect r = new Rect(mPoint.getX(), mPoint.getY(), mPoint.getX() + mCroppedBitmap.getWidth(), mPoint.getY() + mCroppedBitmap.getHeight());
									c.drawBitmap(mCroppedBitmap, null, r, mPaint);
								}

								if (!TextUtils.isEmpty(mText)) {
									mPoint2 = AnimatedCharUtil.getNextPoint(c, mTextRect.width(),
											mTextRect.height(), mPoint2, xDelta, yDelta);
									// The baseline is shifted down by half the measured text
									// height; a 40px-high name at y=100 is drawn with its baseline
									// at 120.
									c.drawText(mText, mPoint2.getX(),
											mPoint2.getY() + mTextRect.height() / 2, mPaint);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} finally {

						if (c != null) {
							try {
								surfaceHolder.unlockCanvasAndPost(c);
							} catch (Exception e) {
								// ignore
							}
						}
					}
				}
			}
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Any key change drops the photo at once, so nothing is drawn for it until the reload
			// sets it again. A new load starts now, or after the pending one if there is one.
			synchronized (getSurfaceHolder()) {
				if (mCroppedBitmap != null) {
					mCroppedBitmap.recycle();
					mCroppedBitmap = null;
				}
			}
			reload();

		}

		public void resetView() {
			// Unlike a preference change, this also drops the background so it is decoded and
			// rescaled again.
			synchronized (getSurfaceHolder()) {
				if (mCroppedBitmap != null) {
					mCroppedBitmap.recycle();
					mCroppedBitmap = null;
				}
				if (mBackgroundImage != null) {
					mBackgroundImage.recycle();
					mBackgroundImage = null;
				}
			}

			reload();
		}

		/**
		 * Starts a load now, or after the pending one if there is one.
		 */
		private void reload() {
			if (LiveWallpaperService.isLoading) {
				LiveWallpaperService.isLoading = false;
				new ImageReadTask().execute();
			} else {
				reloadAgain = true;
			}
		}

		private class ImageReadTask extends AsyncTask<Void, Void, Void> {

			String mImagePath;

			@SuppressLint("NewApi")
			@Override
			protected void onPreExecute() {
				// When no image path is stored, mImagePath stays null and the background step does
				// nothing.
				String imagePath = PreferenceUtil.getImagePath(LiveWallpaperService.this);
				if (imagePath != null) {
					mImagePath = imagePath;
					super.onPreExecute();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				Log.e(TAG, "do IN background");
				try {
					if (mImagePath != null) {
						// Decoding runs off the main thread, and the drawing thread picks up the
						// new bitmaps on its next frame.
						mCroppedBitmap = BitmapFactory.decodeFile(mImagePath);
						mBackgroundImage = BitmapFactory
								.decodeResource(
										getResources(),
										AppConstant.BACKGROUND[PreferenceUtil
												.getBackgroundIndex(LiveWallpaperService.this)]);

					} else {
						// Resets the flag here because nothing is decoded when there is no image
						// path.
						isLoading = true;
					}
				} catch (SecurityException e) {
					mCroppedBitmap = null;
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// initAllViews scales mBackgroundImage, so it must run after the decode above.
				initAllViews();
				isLoading = true;
				if (reloadAgain) {
					reloadAgain = false;
					reload();
				}

				super.onPostExecute(result);
			}
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mWallpaperEngine != null) {
			mWallpaperEngine.resetView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void loadTextAndImage(String name) {
		generateList(name);
	}

	private void generateList(String text) {

		// Builds one entry holding the whole text at (0, 50) with size 50, mode 5 and direction 1.
		// mTextWidth is measured at the same size 50.
		if (text != null && text.length() > 0) {
			list = new ArrayList<AnimatedCharInfo>();
			AnimatedCharInfo character = new AnimatedCharInfo();
			character.setChr(text);
			character.setColor(Color.WHITE);
			character.setAnimationMode(5);
			character.setDirection(1);
			character.setSize(50);
			character.setX(0);
			character.setY(50);
			character.setBaseSize(50);
			list.add(character);
			mTextWidth = AnimatedCharUtil.getTextWidthInPaint(text, 50);
		}
	}

	private void startFloatingText(Canvas canvas) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				mAnimatedCharInfo = list.get(i);
				switch (mAnimatedCharInfo.getAnimationMode()) {
				// Moves the whole list once for the first entry in mode 5, then stops scanning.
				case 5:
					moveChar(canvas);
					return;
				}
			}
		}
	}

	private void drawNameString(Canvas canvas) {
		if (list != null && list.size() > 0) {
			for (AnimatedCharInfo anim : list) {
				mPaint.setColor(anim.getColor());
				mPaint.setTextSize(anim.getSize());
				canvas.drawText(anim.getChr(), anim.getX(), anim.getY(), mPaint);
			}
		}
	}

	/**
	 * Direction cycles 1 (right) → 4 (down) → 2 (left) → 3 (up) → 1. The first entry that reaches
	 * its edge switches every entry. On a 1080-wide canvas with mTextWidth 300, an entry moves
	 * right while x < 780.
	 */
	private void moveChar(Canvas canvas) {
		int directionChar = 1;
		for (int i = 0; i < list.size(); i++) {
			int animDir = list.get(i).getDirection();
			switch (animDir) {
			case 1:
				if (canvas.getWidth() - (mTextWidth) > list.get(i).getX()) {
					directionChar = 1;
				} else {
					directionChar = 4;
					moveAllChar(canvas, directionChar);
					return;
				}
				break;
			case 4:
				if (canvas.getHeight() - list.get(i).getSize() > list.get(i).getY()) {
					directionChar = 4;
				} else {
					directionChar = 2;
					moveAllChar(canvas, directionChar);
					return;
				}
				break;
			case 3:
				if (list.get(i).getSize() + list.get(i).getSize() < list.get(i).getY()) {
					directionChar = 3;
				} else {
					directionChar = 1;
					moveAllChar(canvas, directionChar);
					return;
				}
				break;
			case 2:
				if (list.get(i).getX() > 0) {
					directionChar = 2;
				} else {
					directionChar = 3;
					moveAllChar(canvas, directionChar);
					return;
				}
				break;
			}
		}
		moveAllChar(canvas, directionChar);
	}

	/**
	 * Every entry receives the same new direction and one PIXEL step; 1 adds to x, 2 subtracts
	 * from x, 4 adds to y and 3 subtracts from y.
	 */
	private void moveAllChar(Canvas canvas, int newAnimDirection) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {

				list.get(i).setDirection(newAnimDirection);
				switch (newAnimDirection) {
				case 1:
					list.get(i).setX(list.get(i).getX() + PIXEL);
					break;
				case 2:
					list.get(i).setX(list.get(i).getX() - PIXEL);
					break;
				case 4:
					list.get(i).setY(list.get(i).getY() + PIXEL);
					break;

				case 3:
					list.get(i).setY(list.get(i).getY() - PIXEL);
					break;
				}

			}
		}
	}

	/**
	 * Size oscillates by 1 per call between 0.75 and 1.25 of the base size, with 6 shrinking and 7
	 * growing. With base 50 it shrinks to 37 before growing, and grows to 63 before shrinking. Any
	 * other zoom direction does nothing.
	 */
	private void zoomChar(int i) {
		switch (list.get(i).getZoomDirection()) {
		case 6:
			if (list.get(i).getSize() > list.get(i).getBaseSize() * 0.75f) {
				list.get(i).setSize(list.get(i).getSize() - 1);
			} else {
				list.get(i).setZoomDirection(7);
			}
			break;
		case 7:
			if (list.get(i).getSize() < list.get(i).getBaseSize() * 1.25f) {
				list.get(i).setSize(list.get(i).getSize() + 1);
			} else {
				list.get(i).setZoomDirection(6);
			}
			break;
		}
	}

}

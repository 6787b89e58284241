/*
 * Crops the picture named by the "image-path" extra to the "shape" extra (0 circle, 1 square,
 * 2 heart, as CustomPicker numbers them). A square frame lies on the picture: dragging inside it
 * moves it, dragging its lower right corner resizes it, and it always stays inside the picture.
 * Save cuts the framed part of the full-size picture to the shape, leaves the outside of the shape
 * transparent and writes it as PNG data to temp_img.jpg at the external storage root, where
 * MainActivity reads it back. Cancel, or a start without a readable picture, writes nothing.
 */
package com.dravilix.photonamewallpaper.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.utils.IOUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	private static final int SHAPE_CIRCLE = 0;
	private static final int SHAPE_HEART = 2;

	private CropView mCropView;
	private int mShape;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mShape = getIntent().getIntExtra("shape", 1);
		setContentView(R.layout.crop_image);
		mCropView = (CropView) findViewById(R.id.cropView);
		mCropView.setBitmap(bitmap);
	}

	public void onSaveClick(View v) {
		File file = new File(Environment.getExternalStorageDirectory(), "temp_img.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			mCropView.getCroppedBitmap(mShape).compress(Bitmap.CompressFormat.PNG, 90, out);
			setResult(RESULT_OK);
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		} finally {
			IOUtilities.closeStream(out);
		}
		finish();
	}

	public void onCancelClick(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Shows the picture fitted into the view with the crop frame on it. The frame is kept in the
	 * picture's own pixels, so the crop is cut at full resolution.
	 */
	public static class CropView extends View {
		private static final int MODE_NONE = 0;
		private static final int MODE_MOVE = 1;
		private static final int MODE_RESIZE = 2;

		private Bitmap mBitmap;
		private final RectF mFrame = new RectF();
		private final Matrix mMatrix = new Matrix();
		private float mScale = 1;
		private final Paint mFramePaint = new Paint();
		private final float mHandleRadius;
		private int mMode = MODE_NONE;
		private float mLastX, mLastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			float density = getResources().getDisplayMetrics().density;
			mHandleRadius = 24 * density;
			mFramePaint.setColor(Color.WHITE);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(2 * density);
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			float size = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.75f;
			float left = (bitmap.getWidth() - size) / 2;
			float top = (bitmap.getHeight() - size) / 2;
			mFrame.set(left, top, left + size, top + size);
			updateMatrix();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			updateMatrix();
		}

		private void updateMatrix() {
			if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
				return;
			}
			mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
			mMatrix.setScale(mScale, mScale);
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mScale) / 2,
					(getHeight() - mBitmap.getHeight() * mScale) / 2);
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mBitmap == null) {
				return;
			}
			canvas.drawBitmap(mBitmap, mMatrix, null);
			RectF frame = new RectF();
			mMatrix.mapRect(frame, mFrame);
			canvas.drawRect(frame, mFramePaint);
			canvas.drawCircle(frame.right, frame.bottom, mHandleRadius / 3, mFramePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mBitmap == null) {
				return false;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				RectF frame = new RectF();
				mMatrix.mapRect(frame, mFrame);
				if (Math.hypot(event.getX() - frame.right, event.getY() - frame.bottom) <= mHandleRadius) {
					mMode = MODE_RESIZE;
				} else if (frame.contains(event.getX(), event.getY())) {
					mMode = MODE_MOVE;
				} else {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = (event.getX() - mLastX) / mScale;
				float dy = (event.getY() - mLastY) / mScale;
				if (mMode == MODE_MOVE) {
					dx = Math.max(-mFrame.left, Math.min(dx, mBitmap.getWidth() - mFrame.right));
					dy = Math.max(-mFrame.top, Math.min(dy, mBitmap.getHeight() - mFrame.bottom));
					mFrame.offset(dx, dy);
				} else if (mMode == MODE_RESIZE) {
					float max = Math.min(mBitmap.getWidth() - mFrame.left, mBitmap.getHeight() - mFrame.top);
					float min = Math.min(max, Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 10f);
					float size = Math.max(min, Math.min(max, mFrame.width() + Math.max(dx, dy)));
					mFrame.right = mFrame.left + size;
					mFrame.bottom = mFrame.top + size;
				}
				invalidate();
				break;
			default:
				mMode = MODE_NONE;
				break;
			}
			mLastX = event.getX();
			mLastY = event.getY();
			return true;
		}

		/**
		 * Cuts the framed part of the picture to the shape; outside the shape it is transparent.
		 */
		public Bitmap getCroppedBitmap(int shape) {
			Rect src = new Rect();
			mFrame.round(src);
			int size = Math.max(1, Math.min(src.width(), src.height()));
			src.right = src.left + size;
			src.bottom = src.top + size;
			Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(cropped);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Path path = new Path();
			if (shape == SHAPE_CIRCLE) {
				path.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
			} else if (shape == SHAPE_HEART) {
				path.moveTo(size * 0.5f, size * 0.3f);
				path.cubicTo(size * 0.15f, 0, -size * 0.25f, size * 0.45f, size * 0.5f, size);
				path.cubicTo(size * 1.25f, size * 0.45f, size * 0.85f, 0, size * 0.5f, size * 0.3f);
				path.close();
			} else {
				path.addRect(0, 0, size, size, Path.Direction.CW);
			}
			canvas.drawPath(path, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(mBitmap, src, new Rect(0, 0, size, size), paint);
			return cropped;
		}
	}
}

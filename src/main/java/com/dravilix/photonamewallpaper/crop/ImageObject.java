/*
 * Keeps one bitmap placed on a display-sized surface with a center, per-axis scale, rotation angle
 * and a cached unrotated bounding box, and draws it with an optional shaped border. The
 * constructor reads the display size. load() then reads the bitmap size and either picks a random
 * placement (first call) or pulls a box that lies off-screen back toward the edge. Later moves
 * arrive through setPos(PositionAndScale), whose flags choose which values apply. Every placement
 * goes through the private setPos, which refuses boxes lying wholly outside the margin band.
 * draw() and containsPoint() work only from the cached box, and after unload() draw() paints
 * nothing.
 */
package com.dravilix.photonamewallpaper.crop;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ImageObject {

	/**
	 * Width in pixels of the band along each display edge. Random placement stays inside it, and
	 * part of the box must stay inside the edges minus this band or a move is refused.
	 */
	private static final float SCREEN_MARGIN = 100;

	/**
	 * Bit flags tested against mUIMode. The anisotropic bit decides whether
	 * setPos(PositionAndScale) uses separate x/y scales or the single uniform scale for both axes.
	 */
	private static final int UI_MODE_ROTATE = 1;

	private static final int UI_MODE_ANISOTROPIC_SCALE = UI_MODE_ROTATE << 1;

	/**
	 * Starts with only the rotate bit, so the uniform scale is used for both axes.
	 */
	private int mUIMode = UI_MODE_ROTATE;

	/**
	 * True until the first load(); selects random placement there instead of reusing the stored
	 * center and scale.
	 */
	private boolean firstLoad;

	private int displayWidth;

	private int displayHeight;

	private Bitmap bitmap;

	private float centerX;

	private float centerY;

	private float scaleX;

	private float scaleY;

	/**
	 * Axis-aligned box of the scaled bitmap before rotation. Only an accepted setPos writes it,
	 * and load(), draw() and containsPoint() read it.
	 */
	private float minX;

	private float maxX;

	private float minY;

	private float maxY;

	/**
	 * Radians; draw() converts to degrees for Canvas.rotate.
	 */
	private float angle;

	private int position;

	private boolean hasBorder;

	/**
	 * Pixels by which the border extends beyond the box.
	 */
	private int borderSize = 12;

	private int width;

	private int height;

	private int alpha = 255;

	private int borderColor = Color.WHITE;

	private Paint paint = new Paint();

	/**
	 * Border outline: 0 rectangle, 1 circle, 2 triangle, 3 five-point star, 4 a closed outline of
	 * six cubic curves. Any other value draws no border.
	 */
	private int shape = 0;
	
	private boolean sticker;

	public ImageObject(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		this.firstLoad = true;
		getMetrics(res);
	}

	/**
	 * Picks width and height by the current orientation, not by raw metrics. A 1080x1920 screen
	 * gives 1920x1080 in landscape and 1080x1920 otherwise; any non-landscape orientation is
	 * treated as portrait.
	 */
	private void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels,
				metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
		displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels,
				metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Must run before any setPos, because width and height stay 0 until here and a zero size
	 * collapses the box to a point. It re-reads metrics, so the margin checks follow rotation, and
	 * it always resets the angle to 0.
	 */
	public void load(Resources res) {
		getMetrics(res);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		float cx;
		float cy;
		float ncx;
		float ncy;
		float nsx;
		float nsy;
		if (firstLoad) {
			// Put it at a random spot inside the screen margins
			cx = SCREEN_MARGIN + (float) (Math.random() * (displayWidth - 2.0F * SCREEN_MARGIN));
			cy = SCREEN_MARGIN + (float) (Math.random() * (displayHeight - 2.0F * SCREEN_MARGIN));
			ncx = cx;
			ncy = cy;
			// Compute a random scale based on the image size and display size.
			nsx = (float) (((float) Math.max(displayWidth, displayHeight) / Math.max(width, height)) * Math.random() * .3 + .2);
			nsy = nsx;
			firstLoad = false;
		} else {
			cx = centerX;
			cy = centerY;
			ncx = cx;
			ncy = cy;
			nsx = scaleX;
			nsy = scaleY;
			// If the old box lay wholly beyond one margin line, for example after the display
			// narrowed, the center moves onto that line so part of the image is reachable again.
			if (maxX < SCREEN_MARGIN) {
				ncx = SCREEN_MARGIN;
			} else if (minX > displayWidth - SCREEN_MARGIN) {
				ncx = displayWidth - SCREEN_MARGIN;
			}
			if (maxY < SCREEN_MARGIN) {
				ncy = SCREEN_MARGIN;
			} else if (minY > displayHeight - SCREEN_MARGIN) {
				ncy = displayHeight - SCREEN_MARGIN;
			}
		}
		// A false result is ignored here; on refusal the previous position and angle stay as they
		// were.
		setPos(ncx, ncy, nsx, nsy, 0);
	}

	public void unload() {
		bitmap = null;
	}

	/**
	 * Without the anisotropic bit, both axes take getScale(). Any value whose update flag is clear
	 * arrives as 1 or 0.
	 */
	public boolean setPos(PositionAndScale newImgPosAndScale) {
		return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX()
				: newImgPosAndScale.getScale(), (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleY() : newImgPosAndScale.getScale(),
				newImgPosAndScale.getAngle());
	}

	/**
	 * Half sizes use integer division first: width 101 gives 50 * scaleX. The move is refused,
	 * with all fields unchanged, when the box lies wholly past a margin line. On a 1080-wide
	 * display that means minX > 980 or maxX < 100.
	 */
	private boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		float ws = (width / 2) * scaleX;
		float hs = (height / 2) * scaleY;
		float newMinX = centerX - ws;
		float newMinY = centerY - hs;
		float newMaxX = centerX + ws;
		float newMaxY = centerY + hs;
		if (newMinX > (displayWidth - SCREEN_MARGIN) || newMaxX < SCREEN_MARGIN || newMinY > (displayHeight - SCREEN_MARGIN)
				|| newMaxY < SCREEN_MARGIN) {
			return false;
		}
		this.centerX = centerX;
		this.centerY = centerY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.angle = angle;
		this.minX = newMinX;
		this.minY = newMinY;
		this.maxX = newMaxX;
		this.maxY = newMaxY;
		return true;
	}

	/**
	 * Uses the box from the last accepted setPos, so a point inside the rotated image but outside
	 * this box misses.
	 */
	public boolean containsPoint(float scrnX, float scrnY) {
		// Rotation is not taken into account.
		return scrnX >= minX && scrnX <= maxX && scrnY >= minY && scrnY <= maxY;
	}

	public void addBorder() {
		setBorder(true);
	}

	/**
	 * Rotates about the box center. The border is painted first, under the bitmap, and uses its
	 * own Paint so the field paint keeps no border color. Shape 0 is drawn directly as a
	 * rectangle; the other shapes build a path that is drawn afterwards.
	 */
	public void draw(Canvas canvas) {
		paint.setAlpha(alpha);
		canvas.save();
		float dx = (maxX + minX) / 2;
		float dy = (maxY + minY) / 2;
		if (null == bitmap) {
			// Nothing to draw after unload; the save above is undone.
			canvas.restore();
		} else {
			// A null source draws the whole bitmap stretched into dst.
			Rect src = null;
			Rect dst = new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
			canvas.translate(dx, dy);
			canvas.rotate(angle * 180.0f / (float) Math.PI);
			canvas.translate(-dx, -dy);
			if (isBorder()) {
				Paint paint = new Paint();
				paint.setColor(borderColor);
				paint.setAlpha(alpha);

				Path path = new Path();

				float width = dst.width();
				float height = dst.height();

				switch (shape) {
				case 0: {
					Rect border = new Rect((int) minX - borderSize, (int) minY - borderSize, (int) maxX + borderSize, (int) maxY + borderSize);
					canvas.drawRect(border, paint);
				}
					break;
				case 1:
					// The radius comes from the box width only, so a box taller than it is wide
					// extends past the circle vertically.
					path.addCircle(centerX, centerY, (width / 2) + borderSize, Direction.CW);
					break;
				case 2: {
					// Apex sits borderSize above the top center. The base lies min(width, height)
					// + 1.5 borderSize lower, widened by borderSize on each side.
					int smallBase = (int) Math.min(width, height);
					double bigB = smallBase;
					int topXPoint = (int) (minX + (width / 2));
					int topYPoint = (int) minY - borderSize;
					path.moveTo(topXPoint, topYPoint);
					path.lineTo((int) (topXPoint + (width / 2)) + borderSize, (int) (topYPoint + bigB) + 1.5f * borderSize);
					path.lineTo((int) (topXPoint - borderSize - (width / 2)), (int) (topYPoint + 1.5f * borderSize + bigB));
					path.lineTo(topXPoint, topYPoint);
					// close the path
					path.close();
				}
					break;
				case 3: {
					Rect r = new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
					int smallBase = (int) Math.min(width, height);
					// 18° and 72° are the angles of a regular five-point star. The path joins the
					// apex, lower right, far left, far right and lower left points, each pushed
					// outward by borderSize.
					double bigHypot = smallBase / Math.cos(Math.toRadians(18));
					double bigB = smallBase;
					double bigA = bigB * Math.tan(Math.toRadians(18));
					double littleHypot = (bigHypot / (2 + Math.cos(Math.toRadians(72)) + Math.cos(Math.toRadians(72))));
					double littleA = (littleHypot * Math.cos(Math.toRadians(72)));
					double littleB = littleHypot * Math.sin(Math.toRadians(72));
					int topXPoint = (int) (r.left + (width / 2));
					int topYPoint = r.top;
					path.moveTo(topXPoint, topYPoint - borderSize);
					path.lineTo((int) (topXPoint + bigA + borderSize), (int) (topYPoint + bigB + borderSize));
					path.lineTo((int) (topXPoint - (borderSize * 2) - littleA - littleB), (int) (topYPoint - borderSize / 2 + (littleB)));
					path.lineTo((int) (topXPoint + (borderSize * 2) + littleA + littleB), (int) (topYPoint + littleB - borderSize / 2));
					path.lineTo((int) (topXPoint - (bigA) - borderSize), (int) (topYPoint + (bigB) + borderSize));
					path.lineTo(topXPoint, topYPoint - borderSize);
					// close the path
					path.close();
				}
					break;
				case 4: {
					float startX;
					float startY;
					float cpXOne;
					float cpYOne;
					float cpXTwo;
					float cpYTwo;
					float endPointX;
					float endPointY;
					Rect r = new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
					// Curve points are written on a 130x120 reference grid and scaled to the box.
					// A 260-wide box gives widthScale 2, so reference x 65 maps to left + 130.
					float defaultScale = 130;
					float defaultHeartHeight = 120;
					float widthScale = 1.0f * width / defaultScale * (1 + 0.0f);
					float heightScale = 1.0f * height / defaultHeartHeight * (1 + 0.0f);
					startX = r.left + (defaultScale / 2) * widthScale + borderSize;
					startY = r.top + 20 * heightScale - borderSize;
					path.moveTo(startX, startY);
					cpXOne = r.left + (defaultScale / 2) * widthScale;
					cpYOne = r.top + 17 * heightScale - borderSize;
					cpXTwo = r.left + ((defaultScale / 2) - 5) * widthScale;
					cpYTwo = r.top + 5 * heightScale - borderSize;
					endPointX = r.left + 45 * widthScale;
					endPointY = r.top + 5 * heightScale - borderSize;
					path.cubicTo(cpXOne, cpYOne, cpXTwo, cpYTwo, endPointX, endPointY);
					cpXOne = r.left + 0 * widthScale - borderSize;
					cpYOne = r.top + 5 * heightScale - borderSize;
					cpXTwo = r.left + 0 * widthScale - borderSize;
					cpYTwo = r.top + 42.5f * heightScale;
					endPointX = r.left + 0 * widthScale - borderSize;
					endPointY = r.top + 42.5f * heightScale;
					path.cubicTo(cpXOne, cpYOne, cpXTwo, cpYTwo, endPointX, endPointY);
					cpXOne = r.left + 0 * widthScale - borderSize;
					cpYOne = r.top + 80 * heightScale + borderSize;
					cpXTwo = r.left + 20 * widthScale - borderSize;
					cpYTwo = r.top + 102 * heightScale + borderSize;
					endPointX = r.left + (defaultScale / 2) * widthScale;
					endPointY = r.bottom + borderSize;
					path.cubicTo(cpXOne, cpYOne, cpXTwo, cpYTwo, endPointX, endPointY);
					cpXOne = r.left + 110 * widthScale + borderSize;
					cpYOne = r.top + 102 * heightScale + borderSize;
					cpXTwo = r.right + borderSize;
					cpYTwo = r.top + 80 * heightScale + borderSize;
					endPointX = r.right + borderSize;
					endPointY = r.top + 42.5f * heightScale;
					path.cubicTo(cpXOne, cpYOne, cpXTwo, cpYTwo, endPointX, endPointY);
					cpXOne = r.right + borderSize;
					cpYOne = r.top + 42.5f * heightScale;
					cpXTwo = r.right + borderSize;
					cpYTwo = r.top + 5 * heightScale - borderSize;
					endPointX = r.left + 90 * widthScale + borderSize;
					endPointY = r.top + 5 * heightScale - borderSize;
					path.cubicTo(cpXOne, cpYOne, cpXTwo, cpYTwo, endPointX, endPointY);
					cpXOne = r.left + ((defaultScale / 2) + 10) * widthScale;
					cpYOne = r.top + 5 * heightScale - borderSize;
					cpXTwo = r.left + (defaultScale / 2) * widthScale;
					cpYTwo = r.top + 17 * heightScale - borderSize;
					endPointX = r.left + (defaultScale / 2) * widthScale;
					endPointY = r.top + 20 * heightScale - borderSize;
					path.cubicTo(cpXOne, cpYOne, cpXTwo, cpYTwo, endPointX, endPointY);
					// close the path
					path.close();
				}
					break;
				default:
					break;
				}
				// Shape 0 was drawn above; an unknown shape leaves the path empty, so nothing is
				// drawn.
				if (shape != 0) {
					canvas.drawPath(path, paint);
				}
			}
			// Drawn with the field paint carrying the object's alpha, on top of any border.
			canvas.drawBitmap(bitmap, src, dst, paint);
			canvas.restore();
		}
	}

	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @param bitmap
	 *            the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * @return the center x
	 */
	public float getCenterX() {
		return centerX;
	}

	/**
	 * @return the center y
	 */
	public float getCenterY() {
		return centerY;
	}

	/**
	 * @return the horizontal scale
	 */
	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * @return the angle
	 */
	public float getAngle() {
		return angle;
	}

	/**
	 * @return the minX
	 */
	public float getMinX() {
		return minX;
	}

	/**
	 * @return the maxX
	 */
	public float getMaxX() {
		return maxX;
	}

	/**
	 * @return the minY
	 */
	public float getMinY() {
		return minY;
	}

	/**
	 * @return the maxY
	 */
	public float getMaxY() {
		return maxY;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @param alpha
	 *            the alpha to set
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * @return the alpha
	 */
	public int getAlpha() {
		return alpha;
	}

	/**
	 * @return the paint
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * @param paint
	 *            the paint to set
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * @return the borderColor
	 */
	public int getBorderColor() {
		return borderColor;
	}

	/**
	 * @param borderColor
	 *            the borderColor to set
	 */
	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @return the borderSize
	 */
	public int getBorderSize() {
		return borderSize;
	}

	/**
	 * @param borderSize
	 *            the borderSize to set
	 */
	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	/**
	 * @return the hasBorder
	 */
	public boolean isBorder() {
		return hasBorder;
	}

	/**
	 * @param hasBorder
	 *            the hasBorder to set
	 */
	public void setBorder(boolean hasBorder) {
		this.hasBorder = hasBorder;
	}

	/**
	 * @return the shape
	 */
	public int getShape() {
		return shape;
	}

	/**
	 * @param shape
	 *            the shape to set
	 */
	public void setShape(int shape) {
		this.shape = shape;
	}
	
	/**
	 * @return the sticker
	 */
	public boolean isSticker() {
		return sticker;
	}

	/**
	 * @param sticker
	 *            the sticker to set
	 */
	public void setSticker(boolean sticker) {
		this.sticker = sticker;
	}

	/**
	 * Carries a move request: an offset that setPos uses as the new center, scales and an angle,
	 * each group with a flag saying whether it applies.
	 */
	public static class PositionAndScale {
		float xOff;

		float yOff;

		boolean updateScale;

		float scale;

		boolean updateScaleXY;

		float scaleX;

		float scaleY;

		boolean updateAngle;

		float angle;

		/**
		 * A zero scale is stored as 1 so a request can never collapse the image to nothing.
		 */
		public void set(float x, float y, boolean doScale, float scale, boolean doScaleXY, float scaleX, float scaleY, boolean doAngle, float angle) {
			this.xOff = x;
			this.yOff = y;
			this.updateScale = doScale;
			this.scale = scale == 0 ? 1 : scale;
			this.updateScaleXY = doScaleXY;
			this.scaleX = scaleX == 0 ? 1 : scaleX;
			this.scaleY = scaleY == 0 ? 1 : scaleY;
			this.updateAngle = doAngle;
			this.angle = angle;
		}

		/**
		 * Leaves the update flags untouched, so flags from an earlier full set() still decide what
		 * the getters return.
		 */
		protected void set(float x, float y, float scale, float scaleX, float scaleY, float angle) {
			this.xOff = x;
			this.yOff = y;
			this.scale = scale == 0 ? 1 : scale;
			this.scaleX = scaleX == 0 ? 1 : scaleX;
			this.scaleY = scaleY == 0 ? 1 : scaleY;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		/**
		 * These getters return identity values (scale 1, angle 0) when the matching flag is clear.
		 */
		public float getScale() {
			return updateScale ? scale : 1.0f;
		}

		public float getScaleX() {
			return updateScaleXY ? scaleX : 1.0f;
		}

		public float getScaleY() {
			return updateScaleXY ? scaleY : 1.0f;
		}

		public float getAngle() {
			return updateAngle ? angle : 0;
		}
	}
}

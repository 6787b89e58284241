/*
 * Moves a point across a canvas one diagonal step per call, bouncing it off the edges like a ball,
 * and measures text width at a given size. getNextPoint drives each step: it builds a random start
 * when given null, asks getTouchedWall which edge the point has reached, lets getNextDirection
 * turn the direction, then updateNextPosition shifts the coordinates. The same Point is changed in
 * place and returned at each stage, so callers pass the returned point back on the next call to
 * keep its position and direction.
 */
package com.dravilix.photonamewallpaper.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * Desc:    处理Char动画工具类
 */
public class AnimatedCharUtil {
    /**
     * Holds the last wall found by getNextPoint; it is one class-wide value, overwritten on each
     * call.
     */
    private static int touchWall;

    /**
     * Reflects the direction off the wall it is heading into: the left or right wall flips the
     * horizontal part and the top or bottom wall flips the vertical part, so RIGHT_BOTTOM on
     * WALL_RIGHT becomes LEFT_BOTTOM. NO_WALL, or a wall the point is already moving away from,
     * keeps the direction.
     */
    private static Point getNextDirection(Point point, int touchWall) {
        /**移动方向中,movingDirection 1-右下角，2-右上角，3，左下角 4-左上角*/
        if (point.getMovingDirection() == MOVING_DIRECTION_RIGHT_BOTTOM && touchWall == WALL_RIGHT) {
            point.setMovingDirection(MOVING_DIRECTION_LEFT_BOTTOM);
        } else if (point.getMovingDirection() == MOVING_DIRECTION_LEFT_BOTTOM && touchWall == WALL_BOTTOM) {
            point.setMovingDirection(MOVING_DIRECTION_LEFT_UP);
        } else if (point.getMovingDirection() == MOVING_DIRECTION_LEFT_UP && touchWall == WALL_LEFT) {
            point.setMovingDirection(MOVING_DIRECTION_RIGHT_UP);
        } else if (point.getMovingDirection() == MOVING_DIRECTION_RIGHT_UP && touchWall == WALL_TOP) {
            point.setMovingDirection(MOVING_DIRECTION_RIGHT_BOTTOM);
        } else if (point.getMovingDirection() == MOVING_DIRECTION_RIGHT_UP && touchWall == WALL_RIGHT) {
            point.setMovingDirection(MOVING_DIRECTION_LEFT_UP);
        } else if (point.getMovingDirection() == MOVING_DIRECTION_RIGHT_BOTTOM && touchWall == WALL_BOTTOM) {
            point.setMovingDirection(MOVING_DIRECTION_RIGHT_UP);
        } else if (point.getMovingDirection() == MOVING_DIRECTION_LEFT_BOTTOM && touchWall == WALL_LEFT) {
            point.setMovingDirection(MOVING_DIRECTION_RIGHT_BOTTOM);
        } else if (point.getMovingDirection() == MOVING_DIRECTION_LEFT_UP && touchWall == WALL_TOP) {
            point.setMovingDirection(MOVING_DIRECTION_LEFT_BOTTOM);
        }
        return point;
    }

    /**
     * @param canvas：绘制的画布
     * @param widthCompensation：对象宽度补偿（右边界判断）
     * @param heightCompensation：对象高度补偿（底边界判断）
     * @param point：当前位置，为null时随机初始化
     * @param X：需要移动图片的水平步长
     * @param Y：需要移动图片的竖直步长
     * @return 移动后的位置
     */
    public static Point getNextPoint(Canvas canvas, int widthCompensation, int heightCompensation, Point point, int X, int Y) {
        if (point == null) {
            point = initPoint(canvas);
        }
        //4.获取当前碰撞的墙
        touchWall = getTouchedWall(canvas, widthCompensation, heightCompensation, point);
        //5.根据当前碰撞的墙获取当前的运动的方向
        point = getNextDirection(point, touchWall);
        //6.根据方向获取下一个X，Y坐标
        point = updateNextPosition(point, X, Y);
        // Example: canvas 1080 wide, widthCompensation 100, point at x 990 moving RIGHT_BOTTOM, X
        // 10: 1080 <= 1090 gives WALL_RIGHT, the direction becomes LEFT_BOTTOM, and x moves to
        // 980.
        return point;
    }

    private static Point initPoint(Canvas canvas) {
        Point point = new Point();
        //1.初始化小球的位置
        Random random = new Random();
        // nextInt throws IllegalArgumentException for a zero width or height, so the canvas must
        // already have a size; coordinates fall in 0..width-1 and 0..height-1.
        int randomX = random.nextInt(canvas.getWidth());
        int randomY = random.nextInt(canvas.getHeight());
        point.setX(randomX);
        point.setY(randomY);
        //2.初始化小球的运动方向
        point.setMovingDirection(MOVING_DIRECTION_RIGHT_BOTTOM);
        return point;
    }

    private static Point updateNextPosition(Point point, int X, int Y) {
        switch (point.getMovingDirection()) {
            case MOVING_DIRECTION_RIGHT_BOTTOM:
                point.setX(point.getX() + X);
                point.setY(point.getY() + Y);
                break;
            case MOVING_DIRECTION_RIGHT_UP:
                point.setX(point.getX() + X);
                point.setY(point.getY() - Y);
                break;
            case MOVING_DIRECTION_LEFT_BOTTOM:
                point.setX(point.getX() - X);
                point.setY(point.getY() + Y);
                break;
            case MOVING_DIRECTION_LEFT_UP:
                point.setX(point.getX() - X);
                point.setY(point.getY() - Y);
                break;
            // Any unrecognised direction value moves like RIGHT_BOTTOM.
            default:
                point.setX(point.getX() + X);
                point.setY(point.getY() + Y);
                break;
        }
        return point;
    }


    /**
     * Reports only one wall, tested in the order right, bottom, left, top, so at a corner right or
     * bottom wins. Compensation is added only in the right and bottom tests, so the object's far
     * edge, not its origin, is compared with the canvas size, while left and top compare the
     * origin with 0.
     */
    private static int getTouchedWall(Canvas canvas, int widthCompensation, int heightCompensation, Point point) {
        int touchWall;
        if (canvas.getWidth() <= point.getX() + widthCompensation) {
            touchWall = WALL_RIGHT;
        } else if (canvas.getHeight() <= point.getY() + heightCompensation) {
            touchWall = WALL_BOTTOM;
        } else if (point.getX() <= 0) {
            touchWall = WALL_LEFT;
        } else if (point.getY() <= 0) {
            touchWall = WALL_TOP;
        } else {
            touchWall = NO_WALL;
        }
        return touchWall;
    }

    /**
     * WALL_LEFT:触碰到了左墙;
     * WALL_RIGHT:触碰到了右墙;
     * WALL_TOP:触碰到了顶部墙;
     * WALL_BOTTOM:触碰到了底部墙;
     * NO_WALL:没有碰撞;
     **/
    public static final int WALL_LEFT = 1;
    public static final int WALL_RIGHT = 2;
    public static final int WALL_TOP = 3;
    public static final int WALL_BOTTOM = 4;
    public static final int NO_WALL = 5;

    /**
     * MOVING_DIRECTION_RIGHT_BOTTOM:向右下方走;
     * MOVING_DIRECTION_RIGHT_UP:向右上方走;
     * MOVING_DIRECTION_LEFT_BOTTOM:向左下方走;
     * MOVING_DIRECTION_LEFT_UP:向左上方走;
     */
    public static final int MOVING_DIRECTION_RIGHT_BOTTOM = 1;
    public static final int MOVING_DIRECTION_RIGHT_UP = 2;
    public static final int MOVING_DIRECTION_LEFT_BOTTOM = 3;
    public static final int MOVING_DIRECTION_LEFT_UP = 4;

    /**
     * Returns measureText's advance width, truncated to int, from a fresh default Paint at
     * textSize, so no typeface is applied; text must be non-null because its length is read.
     */
    public static int getTextWidthInPaint(String text, int textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        int width = (int) p.measureText(text, 0, text.length());
        return width;
    }
}

package com.dravilix.photonamewallpaper.utils;

/**
 * A position on the canvas and the diagonal it is moving along, one of AnimatedCharUtil's
 * MOVING_DIRECTION values.
 */
public class Point {
	private int x;
	private int y;
	private int movingDirection;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getMovingDirection() {
		return movingDirection;
	}

	public void setMovingDirection(int movingDirection) {
		this.movingDirection = movingDirection;
	}
}

/*
 * Holds the mutable state of one floating-text entry through plain getters and setters. No setter
 * checks or changes its value, so any int and any text, null included, is stored as given.
 */
package com.dravilix.photonamewallpaper.utils;

/**
 * One floating-text entry of the live wallpaper: its text, colour, animation mode, moving
 * direction, size with the base size it zooms around, zoom direction and position.
 */
public class AnimatedCharInfo {
	/**
	 * Stays null until setChr is called, and getChr returns null until then.
	 */
	private String chr;
	private int color;
	private int animationMode;
	private int direction;
	private int size;
	/**
	 * Kept apart from size, so size can change while this value stays as it was set.
	 */
	private int baseSize;
	private int zoomDirection;
	/**
	 * x and y, like every int field here, read 0 until they are set.
	 */
	private int x;
	private int y;

	public String getChr() {
		return chr;
	}

	public void setChr(String chr) {
		this.chr = chr;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getAnimationMode() {
		return animationMode;
	}

	public void setAnimationMode(int animationMode) {
		this.animationMode = animationMode;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getBaseSize() {
		return baseSize;
	}

	public void setBaseSize(int baseSize) {
		this.baseSize = baseSize;
	}

	public int getZoomDirection() {
		return zoomDirection;
	}

	public void setZoomDirection(int zoomDirection) {
		this.zoomDirection = zoomDirection;
	}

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
}

/*
 * Callback that receives the index of the shape picked in a dialog.
 */
package com.dravilix.photonamewallpaper.listener;

public interface OnImageSelectedListener {
	public void onImageSelected(int index);
}

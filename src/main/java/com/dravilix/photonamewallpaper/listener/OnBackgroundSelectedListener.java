/*
 * Callback that receives the pager index of the background chosen in a dialog.
 */
package com.dravilix.photonamewallpaper.listener;

public interface OnBackgroundSelectedListener {
	void onBackgroundSelected(int index);
}

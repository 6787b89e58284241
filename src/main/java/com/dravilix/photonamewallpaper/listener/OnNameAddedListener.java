/*
 * Callback run once a non-empty name and its font settings are saved.
 */
package com.dravilix.photonamewallpaper.listener;

public interface OnNameAddedListener {
	public void onNameAdded();
}

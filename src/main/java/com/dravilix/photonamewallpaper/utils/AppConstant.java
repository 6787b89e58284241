package com.dravilix.photonamewallpaper.utils;

import com.dravilix.photonamewallpaper.R;

public class AppConstant {
	/**
	 * The backgrounds to choose from; PreferenceUtil's background index is a position in this array.
	 */
	public static final int[] BACKGROUND = { R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4 };
}

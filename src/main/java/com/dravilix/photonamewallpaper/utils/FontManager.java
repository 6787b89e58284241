package com.dravilix.photonamewallpaper.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class FontManager {
	/**
	 * Folders where a device keeps its system fonts.
	 */
	private static final String[] FONT_DIRS = { "/system/fonts", "/system/font", "/data/fonts" };

	/**
	 * Returns the font files of the system font folders, file name without its extension to
	 * absolute path; the map is empty when a device has none.
	 */
	public static HashMap<String, String> enumerateFonts() {
		HashMap<String, String> fonts = new HashMap<String, String>();
		for (String dir : FONT_DIRS) {
			File[] files = new File(dir).listFiles();
			if (files == null) {
				continue;
			}
			for (File file : files) {
				String name = file.getName();
				String lower = name.toLowerCase();
				if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
					fonts.put(name.substring(0, name.length() - 4), file.getAbsolutePath());
				}
			}
		}
		return fonts;
	}

	/**
	 * Loads an absolute path from the file system and any other path from the app's assets.
	 * Returns null for an empty path or a font that can't be loaded.
	 */
	public static Typeface getTypeFace(Context context, String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		try {
			if (path.startsWith(File.separator)) {
				return Typeface.createFromFile(path);
			}
			return Typeface.createFromAsset(context.getAssets(), path);
		} catch (RuntimeException e) {
			return null;
		}
	}
}

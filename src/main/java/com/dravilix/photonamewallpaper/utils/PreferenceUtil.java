/*
 * Saves and loads a set of settings (a name, an image URI and path, a shape index, a background
 * index, and font size, face and spinner choices) in one private SharedPreferences file named by
 * the app_name string resource. Every setter opens that file, puts a single key and calls commit,
 * which writes before returning; every getter reads the same key and returns a fixed default when
 * it is absent. The key constants are the stored names, so changing any of their string values
 * would leave earlier saved values unread.
 */
package com.dravilix.photonamewallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravilix.photonamewallpaper.R;

/**
 * Holds only static helpers; each call looks the preferences file up again by name instead of
 * keeping a reference.
 */
public class PreferenceUtil {
    public static final String IMAGE_URI = "imagUri";
    public static final String NAME = "name";
    public static final String INDEX = "index";
    public static final String IMAGE_PATH = "imagePath";
    public static final String BACKGROUND_INDEX = "background_index";
    public static final String FONT_SIZE = "font_size";
    public static final String FONT_FACE_NAME = "FONT_FACE_NAME";
    public static final String FONT_FACE_PATH = "FONT_FACE_PATH";
    public static final String IS_SYSTEM_FONT_FACE = "IS_SYSTEM_FONT_FACE";
    public static final String FONT_SIZE_SPINNER_POSITION = "FONT_SIZE_SPINNER_POSITION";
    public static final String FONT_FACE_SPINNER_POSITION = "FONT_FACE_SPINNER_POSITION";

    public static void setImageUri(Context context, String imageUri) {
        // Changing the app_name string resource changes which file is opened, leaving values saved
        // under the old name unseen.
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IMAGE_URI, imageUri);
        // commit blocks until the write finishes and returns whether it succeeded; that result is
        // discarded here and in every other setter.
        editor.commit();
    }

    public static String getImageUri(Context context) {
        // Returns an empty string, not null, when no URI has been saved.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(IMAGE_URI, "");
    }

    public static void setName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NAME, name);
        editor.commit();
    }

    public static String getName(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(NAME, "");
    }

    public static void setIndexShape(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(INDEX, index);
        editor.commit();
    }

    public static int getIndexShape(Context context) {
        // Defaults to -1, so a caller can tell a shape index that was never saved from any stored
        // non-negative index.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt(INDEX, -1);
    }

    public static void setImagePath(Context context, String imagePath) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IMAGE_PATH, imagePath);
        editor.commit();
    }

    public static String getImagePath(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(IMAGE_PATH, "");
    }

    public static void setBackgroundIndex(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(BACKGROUND_INDEX, index);
        editor.commit();
    }

    public static int getBackgroundIndex(Context context) {
        // Defaults to 0, so an unset background index reads the same as a saved 0.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt(BACKGROUND_INDEX, 0);
    }

    /**
     * The font size is kept as a String, so callers needing a number must parse it.
     */
    public static void setFontSize(Context context, String fontSize) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FONT_SIZE, fontSize);
        editor.commit();
    }

    public static String getFontSize(Context context) {
        // Defaults to "12" when no size has been saved.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(FONT_SIZE, "12");
    }

    /**
     * Stores the font face name.
     */
    public static void setFontFaceName(Context context, String fontFaceName) {
        // Face name, face path and the system-font flag are separate keys, each written only by
        // its own setter.
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FONT_FACE_NAME, fontFaceName);
        editor.commit();
    }

    public static String getFontFaceName(Context context) {
        // Empty string when no face name has been saved.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(FONT_FACE_NAME, "");
    }

    public static void setFontFacePath(Context context, String fontFacePath) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FONT_FACE_PATH, fontFacePath);
        editor.commit();
    }

    public static String getFontFacePath(Context context) {
        // Empty string when no face path has been saved.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getString(FONT_FACE_PATH, "");
    }

    public static void setSystemFont(Context context, boolean isSystemFont) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_SYSTEM_FONT_FACE, isSystemFont);
        editor.commit();
    }

    public static boolean isSystemFont(Context context) {
        // Defaults to false when the flag was never saved.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean(IS_SYSTEM_FONT_FACE, false);
    }

    public static void setFontSizeSpinnerPosition(Context context, int position) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(FONT_SIZE_SPINNER_POSITION, position);
        editor.commit();
    }

    public static int getFontSizeSpinnerPosition(Context context) {
        // Defaults to position 0 when nothing has been saved.
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt(FONT_SIZE_SPINNER_POSITION, 0);
    }

    public static void setFontFaceSpinnerPosition(Context context, int position) {
        SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(FONT_FACE_SPINNER_POSITION, position);
        editor.commit();
    }

    /**
     * Uses the same default of 0 as the font-size spinner position.
     */
    public static int getFontFaceSpinnerPosition(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt(FONT_FACE_SPINNER_POSITION, 0);
    }
}

/*
 * Drives the Add Name dialog of MainActivity under Robolectric, starting from a saved name of
 * "Anna". The first test picks size position 3 and font position 1 and types a name. It checks the
 * live preview, then the stored name, size, font name, font path and spinner positions, the main
 * screen's name view, and the spinners restored when the dialog opens again. The second test shows
 * that saving an empty name keeps the dialog open, shows a toast and stores nothing.
 */
package com.dravilix.photonamewallpaper.screen;

import static com.dravilix.photonamewallpaper.TestUtil.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.utils.FontManager;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddNameDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Measures "Bella" with the view's paint but with the typeface loaded from the path, so equal
	 * widths tell which font a view draws with without reading its typeface.
	 */
	private static float width(TextView view, String path) {
		Paint paint = new Paint(view.getPaint());
		paint.setTypeface(FontManager.getTypeFace(view.getContext(), path));
		return paint.measureText("Bella");
	}

	/** Starts the main screen with a saved name and presses Add Name. */
	private MainActivity openWithSavedName() {
		// The name is stored before the activity starts, so the dialog's field can be checked for
		// it.
		PreferenceUtil.setName(app, "Anna");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(activity, R.string.add_name);
		return activity;
	}

	@Test
	public void choosesNameSizeAndShippedFontAndSavesThem() {
		MainActivity activity = openWithSavedName();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText field = (EditText) dialog.findViewById(R.id.editTextEnterName);
		TextView preview = (TextView) dialog.findViewById(R.id.textViewPreview);
		Spinner size = (Spinner) dialog.findViewById(R.id.spinnerFontSize);
		Spinner face = (Spinner) dialog.findViewById(R.id.spinnerFontFace);
		assertEquals("Anna", field.getText().toString());
		// Position 1 of the font spinner is the DejaVu Serif font shipped in the app's assets.
		assertEquals("DejaVu Serif", face.getItemAtPosition(1));

		size.setSelection(3);
		face.setSelection(1);
		field.setText("Bella");
		// Spinner selections reach their listeners through the main looper, so it runs before the
		// preview is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The size entry at position 3 is stored as "24" and drawn as 24 scaled pixels, for
		// example 24 × 1.5 = 36 at a scaled density of 1.5.
		float px = 24 * app.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(px, preview.getTextSize(), 0.01f);
		assertEquals(width(preview, "fonts/DejaVuSerif.ttf"), preview.getPaint().measureText("Bella"), 0.01f);
		// Guards the width check: with the other shipped font the width must differ, so an equal
		// width cannot come from both fonts measuring alike.
		assertTrue(width(preview, "fonts/DejaVuSansMono.ttf") != preview.getPaint().measureText("Bella"));
		assertEquals("Bella", preview.getText().toString());

		dialog.findViewById(R.id.buttonSaveName).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Bella", PreferenceUtil.getName(app));
		// The size is stored as text, not as a number.
		assertEquals("24", PreferenceUtil.getFontSize(app));
		assertEquals("DejaVu Serif", PreferenceUtil.getFontFaceName(app));
		assertEquals("fonts/DejaVuSerif.ttf", PreferenceUtil.getFontFacePath(app));
		assertEquals(3, PreferenceUtil.getFontSizeSpinnerPosition(app));
		assertEquals(1, PreferenceUtil.getFontFaceSpinnerPosition(app));
		TextView name = (TextView) activity.findViewById(R.id.textViewImageName);
		assertEquals("Bella", name.getText().toString());
		assertEquals(px, name.getTextSize(), 0.01f);
		assertEquals(width(name, "fonts/DejaVuSerif.ttf"), name.getPaint().measureText("Bella"), 0.01f);

		click(activity, R.string.add_name);
		dialog = ShadowDialog.getLatestDialog();
		// Reopening the dialog puts both spinners back at the stored positions.
		assertEquals(3, ((Spinner) dialog.findViewById(R.id.spinnerFontSize)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) dialog.findViewById(R.id.spinnerFontFace)).getSelectedItemPosition());
	}

	@Test
	public void emptyNameKeepsTheDialogAndSavesNothing() {
		openWithSavedName();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextEnterName)).setText("");
		((Spinner) dialog.findViewById(R.id.spinnerFontSize)).setSelection(3);
		// The size choice reaches its listener before Save is pressed, so the later asserts show
		// it was not stored.
		shadowOf(Looper.getMainLooper()).idle();

		dialog.findViewById(R.id.buttonSaveName).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("Please Add Name. ", ShadowToast.getTextOfLatestToast());
		assertEquals("Anna", PreferenceUtil.getName(app));
		// Neither the size "12" nor position 0 took the choice of position 3, because the empty
		// name stopped the save.
		assertEquals("12", PreferenceUtil.getFontSize(app));
		assertEquals(0, PreferenceUtil.getFontSizeSpinnerPosition(app));
	}
}

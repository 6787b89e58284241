/*
 * Shows a modal dialog where the user types a name and picks a font size and face, with a live
 * preview of the text. The constructor first builds the size list from a resource array and the
 * face list from FontManager fonts merged with bundled fonts, then inflates the dialog and wires
 * the spinners, text box and Done button. Both spinners start at positions saved earlier, and the
 * box starts with the saved name. Done writes name, size, face name, face path and both positions
 * to PreferenceUtil, then notifies the hosting context through OnNameAddedListener.
 */
package com.dravilix.photonamewallpaper.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.listener.OnNameAddedListener;
import com.dravilix.photonamewallpaper.utils.FontManager;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class AddNameDialog {
	public Dialog mDialog;
	private Context mContext;
	OnNameAddedListener mOnNameAddedListener;
	ArrayList<String> mListFontSize, mListFontFaceName;
	String[] fontSizeArray;

	// add name dialog elements
	EditText mEditTextEnterName;
	Spinner mSpinnerFontSize, mSpinnerFontFace;
	TextView mTextViewPreview;
	HashMap<String, String> mHashmap;
	String[] customFontName;
	String[] customFontPath;

	public AddNameDialog(Context context) {
		this.mContext = context;
		// The context must also implement OnNameAddedListener, or this cast throws
		// ClassCastException; CustomAdapter further requires it to be an Activity.
		mOnNameAddedListener = (OnNameAddedListener) context;
		// The lists must be filled before init, because init hands them to the spinner adapters.
		populateFontSizeData();
		populateFontFaceData();
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext);
		mDialog.setTitle("Add Name");
		// Without a title bar, the title set just above is not shown; the feature must be
		// requested before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.layout_dialog_add_name);
		// Not cancelable, so the only way to close it is Done with a non-empty name.
		mDialog.setCancelable(false);
		mTextViewPreview = (TextView) mDialog
				.findViewById(R.id.textViewPreview);
		initFontSizeSpinner();
		initFontFaceSpinner();
		initAddNameEditText();
		initDoneButton();
		mDialog.show();

	}

	/**
	 * Reads mEditTextEnterName, so it needs initAddNameEditText to have run before any
	 * face-selection or text-change callback fires.
	 */
	private void changePreviewText() {
		mTextViewPreview.setText(mEditTextEnterName.getText().toString());
	}

	private void initFontFaceSpinner() {
		mSpinnerFontFace = (Spinner) mDialog
				.findViewById(R.id.spinnerFontFace);
		CustomAdapter fontFaceAdapter = new CustomAdapter(mContext,
				R.layout.spinner_row, mListFontFaceName, true, mHashmap);
		mSpinnerFontFace.setAdapter(fontFaceAdapter);
		// The restored position indexes the sorted face list built in populateFontFaceData.
		mSpinnerFontFace
				.setSelection(PreferenceUtil.getFontFaceSpinnerPosition(mContext));
		mSpinnerFontFace
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String fontFace = parent.getItemAtPosition(position)
								.toString();
						// Maps the display name back to its file path; the list holds only keys
						// whose path is non-empty.
						String fontPath = mHashmap.get(fontFace);
						Typeface tf = FontManager.getTypeFace(mContext,
								fontPath);
						// If no typeface is returned, the preview keeps whatever typeface it had
						// before.
						if (tf != null) {
							mTextViewPreview.setTypeface(tf);
						}
						changePreviewText();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void initFontSizeSpinner() {
		mSpinnerFontSize = (Spinner) mDialog.findViewById(R.id.spinnerFontSize);
		CustomAdapter fontSizeAdapter = new CustomAdapter(mContext,
				R.layout.spinner_row, mListFontSize, false, fontSizeArray);
		mSpinnerFontSize.setAdapter(fontSizeAdapter);
		mSpinnerFontSize
				.setSelection(PreferenceUtil.getFontSizeSpinnerPosition(mContext));
		mSpinnerFontSize
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Every entry of R.array.fontSize must parse as a float, otherwise
						// NumberFormatException; for example "24" gives a 24sp preview.
						float fontSize = Float.parseFloat(parent
								.getItemAtPosition(position).toString());
						mTextViewPreview.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, fontSize);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void initAddNameEditText() {
		mEditTextEnterName = (EditText) mDialog
				.findViewById(R.id.editTextEnterName);
		// The saved name is set before the watcher is attached, so this setText does not trigger
		// changePreviewText.
		mEditTextEnterName.setText(PreferenceUtil.getName(mContext));
		mEditTextEnterName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				changePreviewText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initDoneButton() {
		Button buttonDone = (Button) mDialog.findViewById(R.id.buttonSaveName);
		buttonDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty string is rejected; a name of only spaces has length above zero
				// and is saved.
				if (mEditTextEnterName.getText().toString().length() > 0) {
					PreferenceUtil.setName(mContext, mEditTextEnterName.getText()
							.toString());
					PreferenceUtil.setFontSize(mContext, mSpinnerFontSize
							.getSelectedItem().toString());

					PreferenceUtil.setFontFaceName(mContext,
							mSpinnerFontFace.getSelectedItem().toString());
					// The stored path comes from the same map lookup as the preview, keyed by the
					// untrimmed spinner item.
					PreferenceUtil.setFontFacePath(mContext,
							mHashmap.get(mSpinnerFontFace.getSelectedItem()
									.toString()));

					// Positions are saved so the next dialog reopens on the same size and face.
					PreferenceUtil.setFontSizeSpinnerPosition(mContext, mSpinnerFontSize
							.getSelectedItemPosition());
					PreferenceUtil.setFontFaceSpinnerPosition(mContext, mSpinnerFontFace
							.getSelectedItemPosition());
					Log.v("selected",
							"font " + PreferenceUtil.getFontFaceName(mContext));
					Log.v("selected",
							"font " + PreferenceUtil.getFontFacePath(mContext));
					// Called after every preference write, so the listener reads the new values.
					mOnNameAddedListener.onNameAdded();
					mDialog.dismiss();
				} else {
					Toast.makeText(mContext, "Please Add Name. ",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void populateFontSizeData() {
		// Entries are copied in order, so list position equals array index.
		fontSizeArray = mContext.getResources().getStringArray(R.array.fontSize);
		mListFontSize = new ArrayList<String>();
		for (int i = 0; i < fontSizeArray.length; i++) {
			mListFontSize.add(fontSizeArray[i]);
		}
	}

	private void populateFontFaceData() {
		mListFontFaceName = new ArrayList<String>();
		mHashmap = new HashMap<String, String>();
		// This replaces the map created just above; the fonts enumerated by FontManager form the
		// base set.
		mHashmap = FontManager.enumerateFonts();
		customFontName = mContext.getResources().getStringArray(
				R.array.font_names);
		customFontPath = mContext.getResources().getStringArray(
				R.array.font_path);
		
		// Names and paths pair by index, so font_path needs at least as many entries as
		// font_names, otherwise an ArrayIndexOutOfBoundsException is thrown. A bundled name equal
		// to an enumerated one overwrites that entry's path.
		for (int i = 0; i < customFontName.length; i++) {
			mHashmap.put(customFontName[i], customFontPath[i]);
		}
		Set<String> keySet = mHashmap.keySet();
		for (String key : keySet){
			String value = mHashmap.get(key);
			Log.v("font", "key " + key);
			Log.v("font", "value " + value);
			// Names with an empty or null path are left out; for example a bundled name paired
			// with "" never appears in the spinner.
			if (!TextUtils.isEmpty(value)) {
				mListFontFaceName.add(key);
			}
		}
		// Sorted in String natural order, which is case-sensitive, so uppercase names come before
		// lowercase ones.
		Collections.sort(mListFontFaceName);
	}

	/**
	 * Spinner adapter that shows each item trimmed in R.layout.spinner_row; the map and size array
	 * passed in are stored but not used for display.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		private Activity activity;
		private ArrayList<String> data;
		LayoutInflater inflater;
		private String[] arrayFontSize = null;
		private boolean isFont;
		private HashMap<String, String> map;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> listFontFaceName, boolean isFont,
				HashMap<String, String> mHashmap) {
			super(context, textViewResourceId, listFontFaceName);
			// Throws ClassCastException unless the context is an Activity.
			activity = (Activity) context;
			this.isFont = isFont;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = listFontFaceName;
			map = mHashmap;
		}

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects, boolean isFont, String[] arrayFontSize) {
			super(context, textViewResourceId, objects);
			this.arrayFontSize = arrayFontSize;
			activity = (Activity) context;
			data = objects;
			this.isFont = isFont;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		/**
		 * Inflates a new row on every call without reusing convertView; both the closed spinner
		 * and its dropdown use this. The trim affects only what is shown, not the item the spinner
		 * returns.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			View row = inflater.inflate(R.layout.spinner_row, parent, false);
			String fontname = data.get(position);
			TextView label = (TextView) row.findViewById(R.id.textViewFont);
			label.setText(fontname.trim());
			return row;
		}

	}

}

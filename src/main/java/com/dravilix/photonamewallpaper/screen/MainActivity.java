/*
 * Lets the user pick a gallery photo, choose a crop shape, crop it, and save the result, while
 * showing the stored name and background. Data flows in steps: addPhoto opens a picker, the picker
 * result previews the image and shows the shape dialog, onImageSelected starts CropImage, and the
 * crop result is read back from a fixed file and saved. PreferenceUtil holds the shared state: the
 * saved image path, name, font face, font size and background index. That state is read on create
 * and again when the dialogs report changes. onDoneClick closes the screen only when both a name
 * and a saved image path exist.
 */
package com.dravilix.photonamewallpaper.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.Dexati;
import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.crop.CropImage;
import com.dravilix.photonamewallpaper.crop.ImageObject;
import com.dravilix.photonamewallpaper.listener.OnBackgroundSelectedListener;
import com.dravilix.photonamewallpaper.listener.OnImageSelectedListener;
import com.dravilix.photonamewallpaper.listener.OnNameAddedListener;
import com.dravilix.photonamewallpaper.utils.AppConstant;
import com.dravilix.photonamewallpaper.utils.BitmapUtil;
import com.dravilix.photonamewallpaper.utils.FontManager;
import com.dravilix.photonamewallpaper.utils.IOUtilities;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MainActivity extends ActionBarActivity implements OnImageSelectedListener, OnBackgroundSelectedListener,
		OnNameAddedListener {

	Button buttonAddPhoto, buttonAddName;
	ImageView mImageViewPhoto;
	EditText mEditTextEnterName;
	Button mButtonDone;
	protected String mStringImagePath;

	private final int REQUEST_CODE_ADD_IMAGE = 1000;
	private Uri mUriSelectedImage;
	private final int CROP_REQUEST_GALLERY_IMG = 102;
	/**
	 * Last shape index chosen in onImageSelected, later applied to the ImageObject built from the
	 * crop result.
	 */
	private int shape;
	private String resulPath;
	/**
	 * Screen size in pixels, used by getBitmapFromPath to decide whether to downsample.
	 */
	private Point point;
	private String mCropedImagePath;
	private TextView mTextViewName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		/* Ads integration code start */
		final String prefname = "ADS";
		long last_loaded_ad;
		SharedPreferences pref;
		// Initialises the ad client only if more than 62000 ms have passed since the stored time.
		// The default of 0 makes the first launch always qualify, and the new stamp is written
		// synchronously with commit.
		pref = getSharedPreferences(prefname, Context.MODE_PRIVATE);
		last_loaded_ad = pref.getLong("lastad", 0);
		long currentTime = System.currentTimeMillis();
		if (currentTime - last_loaded_ad > 62000) {
			Dexati.initialize(this);
			SharedPreferences.Editor edit = pref.edit();
			edit.putLong("lastad", System.currentTimeMillis());
			edit.commit();
		}
		/* Ads integration code end */

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Must be set before any crop result is decoded, because getBitmapFromPath reads point.
		point = getDisplaySize(display);
		mImageViewPhoto = (ImageView) findViewById(R.id.imageViewShape);
		mTextViewName = (TextView) findViewById(R.id.textViewImageName);

		initName();

		mCropedImagePath = PreferenceUtil.getImagePath(getApplicationContext());
		if (mCropedImagePath != null) {
			// decodeFile returns null when the saved file no longer exists, which leaves the view
			// with no image.
			Bitmap bitmap = BitmapFactory.decodeFile(PreferenceUtil.getImagePath(getApplicationContext()));

			mImageViewPhoto.setImageBitmap(bitmap);
		}
		// The stored index is used directly as an index into AppConstant.BACKGROUND.
		onBackgroundSelected(PreferenceUtil.getBackgroundIndex(this));

	}

	public void addPhoto(View v) {
		Intent intentgallery = new Intent(Intent.ACTION_PICK);
		intentgallery.setType("image/*");
		intentgallery.setAction(Intent.ACTION_PICK);
		// The chosen image comes back in onActivityResult under REQUEST_CODE_ADD_IMAGE.
		startActivityForResult(intentgallery, REQUEST_CODE_ADD_IMAGE);
	}

	public void addName(View v) {
		new AddNameDialog(this);
	}

	public void addBackground(View v) {
		new ChooseBackgroundDialog(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CROP_REQUEST_GALLERY_IMG:

			// A finished crop is read from temp_img.jpg at the external storage root, not from the
			// returned Intent; a cancelled crop leaves the shown and saved photo as they were.
			resulPath = Environment.getExternalStorageDirectory() + File.separator + "temp_img.jpg";
			if (resulPath != null && resultCode == Activity.RESULT_OK) {
				Bitmap cropped = getBitmapFromPath();
				if (cropped != null) {
					Resources res = getResources();
					// Only the bitmap itself is displayed and saved; the ImageObject just receives
					// the shape.
					ImageObject img = new ImageObject(cropped, res);
					img.setShape(shape);
					mImageViewPhoto.setImageBitmap(cropped);
					saveImageInBitmap(cropped);
				}
			}
			break;
		case REQUEST_CODE_ADD_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				mUriSelectedImage = data.getData();
				mStringImagePath = BitmapUtil.getPath(this, mUriSelectedImage);
				Bitmap bitmap = BitmapUtil.getBitmap(mUriSelectedImage, getApplicationContext());
				mImageViewPhoto.setImageBitmap(bitmap);
				// Shows the shape dialog; the chosen shape arrives in onImageSelected, which
				// launches the crop with mStringImagePath.
				startCropImageActivity(mStringImagePath, CROP_REQUEST_GALLERY_IMG, 0, data);
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onDoneClick(View v) {
		// The four checks cover every combination of empty and non-empty name and image path. For
		// example, an empty name with a saved path shows the enterName toast and keeps the screen
		// open.
		if (!TextUtils.isEmpty(mTextViewName.getText()) && !TextUtils.isEmpty(PreferenceUtil.getImagePath(this))) {
			finish();
		}
		if (TextUtils.isEmpty(mTextViewName.getText()) && !TextUtils.isEmpty(PreferenceUtil.getImagePath(this))) {
			Toast.makeText(this, getResources().getString(R.string.enterName), Toast.LENGTH_SHORT).show();
		}
		if (!TextUtils.isEmpty(mTextViewName.getText()) && TextUtils.isEmpty(PreferenceUtil.getImagePath(this))) {
			Toast.makeText(this, getResources().getString(R.string.selectImage), Toast.LENGTH_SHORT).show();
		}
		if (TextUtils.isEmpty(mTextViewName.getText()) && TextUtils.isEmpty(PreferenceUtil.getImagePath(this))) {
			Toast.makeText(this, getResources().getString(R.string.enter_Name_Image), Toast.LENGTH_SHORT).show();
		}

	}

	public void startCropImageActivity(String path, final int reqCode, final int res, Intent data) {
		new CustomPicker(this, this);

	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, the second decodes the pixels,
	 * halved if the image is larger than the screen.
	 */
	private Bitmap getBitmapFromPath() {
		InputStream in_s = null;
		Bitmap img = null;
		try {

			in_s = new FileInputStream(resulPath);
			BitmapFactory.Options dbo = new BitmapFactory.Options();
			dbo.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in_s, null, dbo);

			BitmapFactory.Options o = new BitmapFactory.Options();
			// A 2000x1500 image on a 1080x1920 screen exceeds the width, so it is decoded at
			// 1000x750. The factor is always 2, however large the image is.
			if (dbo.outHeight > point.y || dbo.outWidth > point.x) {
				o.inSampleSize = 2;
			}
			// The stream is reopened because the bounds pass has already consumed it.
			IOUtilities.closeStream(in_s);
			in_s = new FileInputStream(resulPath);
			img = BitmapFactory.decodeStream(in_s, null, o);
		} catch (FileNotFoundException e) {

		} finally {
			// A missing file leaves img null, which onActivityResult checks before using it.
			IOUtilities.closeStream(in_s);
		}
		return img;
	}

	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	private void saveImageInBitmap(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + getString(R.string.app_name));
		myDir.mkdirs();
		// The timestamp gives every save a new file name. PNG compression ignores the quality
		// value 90.
		String fname = "CroppedImage-" + System.currentTimeMillis() + ".jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

			out.flush();
			out.close();
			// The previous file is deleted only after the new one is written, and the stored path
			// is then replaced. If writing throws, the old path and file are left as they were.
			removeCroppedImageFromSDCard(PreferenceUtil.getImagePath(this));
			PreferenceUtil.setImagePath(this, file.getPath());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtilities.closeStream(out);
		}

	}

	private void removeCroppedImageFromSDCard(String filepath) {
		// No previous image has been saved yet
		if (filepath == null) {
			return;
		}
		File file = new File(filepath);

		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onImageSelected(int position) {
		this.shape = position;
		Intent myintent = new Intent();
		myintent.putExtra("shape", position);

		switch (position) {
		case 0:
			myintent.putExtra("circleCrop", "circleCrop");
			break;
		case 1:
			myintent.putExtra("squareCrop", "squareCrop");
			break;
		case 2:
			myintent.putExtra("heartCrop", "heartCrop");
			break;
		}

		myintent.setClass(this, CropImage.class);
		if (mStringImagePath != null)
			myintent.putExtra("image-path", mStringImagePath);
		else
			myintent.putExtra("res", 0);
		startActivityForResult(myintent, CROP_REQUEST_GALLERY_IMG);

	}

	@Override
	public void onBackgroundSelected(int postion) {
		RelativeLayout root = (RelativeLayout) findViewById(R.id.root_view_activity_main);
		// An index outside AppConstant.BACKGROUND throws ArrayIndexOutOfBoundsException.
		root.setBackgroundResource(AppConstant.BACKGROUND[postion]);
	}

	@Override
	public void onNameAdded() {
		initName();
	}

	private void initName() {
		Typeface tf = FontManager.getTypeFace(this, PreferenceUtil.getFontFacePath(this));
		// A null typeface keeps the view's current typeface.
		if (tf != null) {
			mTextViewName.setTypeface(tf);
		}

		// The stored size is a string parsed as sp, so "20" gives 20sp text; a non-numeric value
		// throws NumberFormatException.
		mTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(PreferenceUtil.getFontSize(this)));
		mTextViewName.setText(PreferenceUtil.getName(getApplicationContext()));
	}
}

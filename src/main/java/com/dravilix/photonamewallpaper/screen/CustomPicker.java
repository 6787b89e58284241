/*
 * Shows a non-cancelable dialog offering three shape layouts; it is built and shown as soon as it
 * is constructed. Tapping a shape saves its index with PreferenceUtil.setIndexShape, reports the
 * same index to the listener and closes the dialog, so every exit records exactly one shape.
 */
package com.dravilix.photonamewallpaper.screen;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.listener.OnImageSelectedListener;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;

public class CustomPicker {
	public Dialog mDialog;
	private Context mContext;
	private RelativeLayout mLayoutCircle, mLayoutSquare, mLayoutHeart;
	private OnImageSelectedListener mImageSelectedListener;

	public CustomPicker(Context context,
			OnImageSelectedListener imageSelectedListener) {
		this.mContext = context;
		this.mImageSelectedListener = imageSelectedListener;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext);
		// The feature has to be requested before setContentView.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.shape_dialog);
		// With no cancel, tapping one of the three shapes is the only way to close.
		mDialog.setCancelable(false);
		mLayoutCircle = (RelativeLayout) mDialog.findViewById(R.id.layoutCircle);
		mLayoutSquare = (RelativeLayout) mDialog.findViewById(R.id.layoutSquare);
		mLayoutHeart = (RelativeLayout) mDialog.findViewById(R.id.layoutHeart);
		// shape indices: 0 = circle, 1 = square, 2 = heart
		mLayoutCircle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preference is written before the listener runs, so a listener that reads the
				// stored shape index gets the new value.
				PreferenceUtil.setIndexShape(mContext, 0);
				mImageSelectedListener.onImageSelected(0);
				mDialog.dismiss();
			}
		});

		mLayoutSquare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceUtil.setIndexShape(mContext, 1);
				mImageSelectedListener.onImageSelected(1);
				mDialog.dismiss();
			}
		});

		mLayoutHeart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceUtil.setIndexShape(mContext, 2);
				mImageSelectedListener.onImageSelected(2);
				mDialog.dismiss();
			}
		});

		mDialog.show();

	}

}

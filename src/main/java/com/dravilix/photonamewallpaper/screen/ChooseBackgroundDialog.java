/*
 * Shows a non-cancelable dialog with a ViewPager of backgrounds from AdapterPager in BACKGROUND
 * mode, plus a page indicator. The constructor builds and shows it at once. When Done is pressed,
 * the current page index goes to the listener and is saved as the background index, and then the
 * dialog closes.
 */
package com.dravilix.photonamewallpaper.screen;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dravilix.photonamewallpaper.R;
import com.dravilix.photonamewallpaper.adapter.AdapterPager;
import com.dravilix.photonamewallpaper.listener.OnBackgroundSelectedListener;
import com.dravilix.photonamewallpaper.utils.AppConstant;
import com.dravilix.photonamewallpaper.utils.PreferenceUtil;
import com.viewpagerindicator.PageIndicator;

public class ChooseBackgroundDialog {
	public Dialog mDialog;
	private Context mContext;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private OnBackgroundSelectedListener mBackgroundSelectedListener;
	private int mBackgroundSelected =R.drawable.bg_1;

	public ChooseBackgroundDialog(Context context,
			OnBackgroundSelectedListener backgroundSelectedListener) {
		this.mContext = context;
		this.mBackgroundSelectedListener = backgroundSelectedListener;
		init();
	}

	private void init() {
		mDialog = new Dialog(mContext);
		mDialog.setTitle("Choose Background");
		mDialog.setContentView(R.layout.layout_dialog_background);
		// Since the dialog cannot be cancelled, Done is the only exit, and some page index is
		// always reported.
		mDialog.setCancelable(false);
		mPager = (ViewPager) mDialog.findViewById(R.id.pager);
		AdapterPager adapter = new AdapterPager(mContext,
				AppConstant.BACKGROUND);
		mPager.setAdapter(adapter);

		mIndicator = (PageIndicator) mDialog.findViewById(R.id.indicator);
		// The indicator follows the pager, so it must be attached after the adapter is set.
		mIndicator.setViewPager(mPager);
		
		Button buttonDone = (Button) mDialog.findViewById(R.id.buttonBackgroundDone);
		
		buttonDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs before the index is stored, so a listener that reads
				// PreferenceUtil.getBackgroundIndex here still sees the previous value.
				mBackgroundSelectedListener.onBackgroundSelected(mPager.getCurrentItem());
				PreferenceUtil.setBackgroundIndex(mContext, mPager.getCurrentItem());
				mDialog.dismiss();				
			}
		});
		
		mDialog.show();
	}

}

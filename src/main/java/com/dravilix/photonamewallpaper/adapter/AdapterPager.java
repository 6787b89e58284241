/*
 * Builds one full-page ImageView per drawable resource id, center-cropped. instantiateItem adds
 * the view to the container and returns that same view as the page key, isViewFromObject matches
 * keys by identity, and destroyItem removes the view it is handed.
 */
package com.dravilix.photonamewallpaper.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page per drawable id, each page showing its drawable.
 */
public class AdapterPager extends PagerAdapter {
	private Context mContext;
	private int[] mDrawables;

	public AdapterPager(Context context, int[] drawables) {
		this.mContext = context;
		this.mDrawables = drawables;
	}

	@Override
	public int getCount() {
		// The page count is the array length: an empty array gives no pages, and a null array
		// throws here.
		return mDrawables.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(mDrawables[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

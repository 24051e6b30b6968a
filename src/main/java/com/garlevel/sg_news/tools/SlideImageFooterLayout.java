/*
 * Makes the dot indicators of a slideshow: setCircleImageLayout sizes the dot array,
 * getCircleImageLayout creates one dot and stores it, and getLinearLayout wraps a view in a
 * LinearLayout with side margins. A dot gets the selected drawable only if its index equals
 * pageIndex at the moment it is created.
 */
package com.garlevel.sg_news.tools;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevel.qth_news.activity.R;

/**
 * 页面指示圆点：当前页 dot_selected1，其余 dot_none1
 */
public class SlideImageFooterLayout {
	protected Context mContext;
	private ImageView[] mImageViews;
	// 当前页下标
	protected int pageIndex = 0;

	public SlideImageFooterLayout(Context context) {
		mContext = context;
	}

	/**
	 * 准备 size 个圆点
	 */
	public void setCircleImageLayout(int size) {
		// Must run before getCircleImageLayout, which writes into this array; each index passed
		// there must be below size.
		mImageViews = new ImageView[size];
	}

	/**
	 * 生成第 index 个圆点
	 */
	public ImageView getCircleImageLayout(int index) {
		ImageView imageView = new ImageView(mContext);
		// The drawable is chosen once here; changing pageIndex later does not restyle dots already
		// created.
		imageView.setBackgroundResource(index == pageIndex ? R.drawable.dot_selected1
				: R.drawable.dot_none1);
		mImageViews[index] = imageView;
		return imageView;
	}

	/**
	 * 把圆点放进宽 width、高 height (dp) 的布局，左右留间距
	 */
	public View getLinearLayout(View view, int width, int height) {
		float density = mContext.getResources().getDisplayMetrics().density;
		LinearLayout linerLayout = new LinearLayout(mContext);
		// width 8 and height 8 on a density 2 screen give a 16 × 16 px view with 8 px margins on
		// the left and right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (width * density), (int) (height * density));
		params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
		linerLayout.addView(view, params);
		return linerLayout;
	}
}

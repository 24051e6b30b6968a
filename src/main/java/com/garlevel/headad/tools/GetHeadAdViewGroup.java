/*
 * Builds a swipeable headline banner: it inflates head_ad, fetches the Hot list through
 * GetHotForPro, and fills a ViewPager with one image page and one indicator dot per item.
 * SlideImageAdapter hands out those prebuilt pages and opens SGNewsPushDetailsActivity with the
 * item's url on click. ImagePageChangeListener keeps the title text, the dot highlights and
 * mSlideLayout's page index in step with the visible page. The page list, the dot array and
 * arrayHots are filled together by getHeadView and share indices.
 */
package com.garlevel.headad.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsPushDetailsActivity;
import com.garlevel.sg_news.model.Hot;

import java.util.ArrayList;

public class GetHeadAdViewGroup {

	private ViewPager mViewPager;
	private ArrayList<View> mImagePageViewList;
	private TextView mSlideTitle;
	private ViewGroup mMainView = null;// 图片滑动View
	private ViewGroup mImageCircleView = null;// 圆点
	private String address; // 地址
	private SlideImageLayout mSlideLayout;
	private String date = "";
	private Activity activity;
	ArrayList<Hot> arrayHots;
	private ImageView[] mImageCircleViews;
	private Context context;

	public GetHeadAdViewGroup(Context con, String address) {
		context = con;
		// The context must be an Activity, since getHeadView inflates through its layout inflater;
		// any other Context makes this cast throw.
		activity = (Activity) context;
		this.address = address;
	}

	public ViewGroup getHeadView() {

		try {
			mMainView = (ViewGroup) activity.getLayoutInflater().inflate(
					R.layout.head_ad, null);
			mViewPager = (ViewPager) mMainView
					.findViewById(R.id.image_slide_page);
			// 获取标题
			arrayHots = GetHotForPro.getHot(address, context);
			// If GetHotForPro returns null, size() below throws; if it returns an empty list,
			// get(0) for the title throws; either way the catch makes this method return null
			// instead of a view.
			mSlideLayout = new SlideImageLayout(context, arrayHots);
			int length = arrayHots.size();
			mImageCircleViews = new ImageView[length];

			mImageCircleView = (ViewGroup) mMainView
					.findViewById(R.id.layout_circle_images);// 加载圆点视图
			mSlideLayout.setCircleImageLayout(length);
			// 存放图片的View的集合
			mImagePageViewList = new ArrayList<View>();
			for (int i = 0; i < length; i++) {
				mImagePageViewList.add(mSlideLayout.getSlideImageLayout(
						arrayHots.get(i).getPic_url(), activity));
				mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
				mImageCircleView.addView(mSlideLayout.getLinearLayout(
						mImageCircleViews[i], 10, 10));
			}
			mSlideTitle = (TextView) mMainView.findViewById(R.id.tvSlideTitle);
			mSlideTitle.setText(arrayHots.get(0).getTitle());

			mViewPager.setAdapter(new SlideImageAdapter()); // 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
			return mMainView;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private class SlideImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mImagePageViewList.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, final int arg1) {
			((ViewPager) arg0).addView(mImagePageViewList.get(arg1));
			// index is captured so the click handler looks up the Hot for this page; an empty url
			// string means no detail screen is opened.
			final int index = arg1;
			mImagePageViewList.get(arg1).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Hot hot = arrayHots.get(index);
							if (!"".equals(hot.getUrl())) {
								Intent intent = new Intent(context,
										SGNewsPushDetailsActivity.class);
								intent.putExtra("url", hot.getUrl());
								context.startActivity(intent);
							}
						}
					});
			return mImagePageViewList.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

		@Override
		public void finishUpdate(View arg0) {

		}

	}

	private class ImagePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			mSlideLayout.setPageIndex(arg0);
			// Because arrayHots, the page list and mImageCircleViews share indices, arg0 selects
			// the title and the dot of the shown page.
			mSlideTitle.setText(arrayHots.get(arg0).getTitle());
			// Each pass marks the selected dot and resets every other one, leaving exactly one dot
			// with dot_selected1; e.g. with three dots and arg0 = 1, dots 0 and 2 get dot_none1.
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[arg0]
						.setBackgroundResource(R.drawable.dot_selected1);
				if (arg0 != i) {
					mImageCircleViews[i]
							.setBackgroundResource(R.drawable.dot_none1);
				}
			}
		}
	}
}

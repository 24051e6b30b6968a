package com.garlevel.headad.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garlevel.sg_news.model.Hot;
import com.garlevel.sg_news.tools.SlideImageFooterLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 头部幻灯片：每张图片一页，圆点同 SlideImageFooterLayout
 */
public class SlideImageLayout extends SlideImageFooterLayout {

	public SlideImageLayout(Context context, ArrayList<Hot> hots) {
		super(context);
	}

	/**
	 * 生成显示 url 图片的一页
	 */
	public View getSlideImageLayout(String url, Activity activity) {
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}
}

package com.garlevel.Animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：离开中间的页面缩小并变淡
 */
public class ViewPagerTransformer1 implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(0);
		} else {
			float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
			page.setScaleX(scale);
			page.setScaleY(scale);
			page.setAlpha(scale);
		}
	}
}

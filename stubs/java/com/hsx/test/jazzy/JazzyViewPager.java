// Stand-in for com.hsx.test.jazzy.JazzyViewPager (JazzyViewPager library, not served by any
// registry): a support ViewPager with the Accordion page effect and the members NewsPicNewsFragment calls.
package com.hsx.test.jazzy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Accordion
	}

	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Accordion: a page leaving the screen folds towards its outer edge. */
	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				if (position < -1 || position > 1) {
					return;
				}
				page.setPivotX(position < 0 ? 0 : page.getWidth());
				page.setScaleX(1 - Math.abs(position));
			}
		});
	}

	/** Remembers the page object the adapter made for a position. */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}
}

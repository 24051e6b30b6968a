package com.garlevel.sg_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.garlevel.Wait;
import com.garlevel.android.view.verticalviewpager.VerticalViewPager;
import com.garlevel.qth_news.activity.MainActivity;
import com.garlevel.qth_news.activity.MainActivityTest;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;

import net.lanvetix.imagemap.ImageMap;
import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperFragmentTest {
	/** The view of an issue's page that takes the touches, once its picture is shown. */
	static View page(final VerticalViewPager pager, int position) throws Exception {
		final Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		assertTrue(Wait.until(() -> f.getView() != null
				&& ((ImageMap) f.getView().findViewById(R.id.imagemap)).getHighlightImageView().getWidth() > 0));
		return ((ImageMap) f.getView().findViewById(R.id.imagemap)).getHighlightImageView();
	}

	static void touch(View v, float... actionXY) throws InterruptedException {
		for (int i = 0; i < actionXY.length; i += 3) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis() + i * 10, (int) actionXY[i],
					actionXY[i + 1], actionXY[i + 2], 0));
		}
		MainActivityTest.settle();
	}

	@Test
	public void currentIssuePagesVerticallyAndATapInAnAreaOpensItsArticle() throws Exception {
		NewsServer.start();
		MainActivity main = MainActivityTest.mainScreen("yes");
		assertTrue(MainActivityTest.content(main) instanceof PaperFragment);
		final VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.pager_dzb_new);
		assertTrue(Wait.until(() -> pager.getAdapter().getCount() == 3));
		View first = page(pager, 0);
		float w = first.getWidth(), h = first.getHeight();
		// a drag that starts in an area opens nothing
		touch(first, MotionEvent.ACTION_DOWN, w / 4, h / 12, MotionEvent.ACTION_MOVE, w / 4, h / 12 + 20,
				MotionEvent.ACTION_UP, w / 4, h / 12 + 20);
		assertNull(shadowOf(main).getNextStartedActivity());
		// a tap in the second article's area (right half of the top sixth)
		touch(first, MotionEvent.ACTION_DOWN, w * 3 / 4, h / 12, MotionEvent.ACTION_UP, w * 3 / 4, h / 12);
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(SGNewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(202, article.getIntExtra("newsid", 0));
		assertEquals("第一版 要闻", article.getStringExtra("vername"));
		assertEquals("2026-12-16", article.getStringExtra("publishdate"));
		// swiping up turns to the next page
		float x = pager.getWidth() / 2, y = pager.getHeight();
		touch(pager, MotionEvent.ACTION_DOWN, x, y * 0.9f, MotionEvent.ACTION_MOVE, x, y * 0.7f,
				MotionEvent.ACTION_MOVE, x, y * 0.4f, MotionEvent.ACTION_MOVE, x, y * 0.2f, MotionEvent.ACTION_UP, x, y * 0.2f);
		assertEquals(1, pager.getCurrentItem());
		// the second page has no article at its lower right: a tap there opens nothing
		View second = page(pager, 1);
		touch(second, MotionEvent.ACTION_DOWN, w * 3 / 4, h * 3 / 4, MotionEvent.ACTION_UP, w * 3 / 4, h * 3 / 4);
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}

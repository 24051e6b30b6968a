package com.garlevel.headad.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsPushDetailsActivity;
import com.garlevel.sg_news.systemData.SystemData;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetHeadAdViewGroupTest {
	private String base;

	@Before
	public void setUp() {
		// start returns the server's base address, which the expected picture url is built from.
		base = NewsServer.start();
	}

	/**
	 * Each dot is wrapped in its own group, so the ImageView is child 0 of each child of dots; the
	 * shadow reports the drawable resource it was created from.
	 */
	private static int dot(ViewGroup dots, int i) {
		return shadowOf(((ViewGroup) dots.getChildAt(i)).getChildAt(0).getBackground()).getCreatedFromResId();
	}

	@Test
	public void picturesWithDotsAndTitlesOpeningTheirLinks() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup head = new GetHeadAdViewGroup(activity, SystemData.address).getHeadView();
		activity.setContentView(head);
		// Idling the main looper lets posted work finish before the pages are counted.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) head.findViewById(R.id.image_slide_page);
		TextView title = (TextView) head.findViewById(R.id.tvSlideTitle);
		ViewGroup dots = (ViewGroup) head.findViewById(R.id.layout_circle_images);
		assertEquals(2, pager.getChildCount());
		assertEquals("冰雪旅游季启动", title.getText().toString());
		assertEquals(R.drawable.dot_selected1, dot(dots, 0));
		assertEquals(R.drawable.dot_none1, dot(dots, 1));

		pager.setCurrentItem(1);
		// Idled again so any posted updates run before the title and dots are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("科技馆迎来参观高峰", title.getText().toString());
		assertEquals(R.drawable.dot_none1, dot(dots, 0));
		assertEquals(R.drawable.dot_selected1, dot(dots, 1));

		// the second picture has no link
		pager.getChildAt(1).performClick();
		// getNextStartedActivity returns null when no activity was started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		pager.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SGNewsPushDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(base + "/pic/focus/f1.png", intent.getStringExtra("url"));
		// Starting the details screen with the captured intent checks that the url reaches its
		// WebView.
		Activity page = Robolectric.buildActivity(SGNewsPushDetailsActivity.class, intent).setup().get();
		assertEquals(base + "/pic/focus/f1.png", shadowOf((android.webkit.WebView) page.findViewById(R.id.push_webview)).getLastLoadedUrl());
	}

	@Test
	public void noPicturesNoView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertNull(new GetHeadAdViewGroup(activity, "http://127.0.0.1:1/app/paper").getHeadView());
	}
}

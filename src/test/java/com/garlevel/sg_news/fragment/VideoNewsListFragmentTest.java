/*
 * Opens the video list fragment for a paper id against the stub server. Paper "2" lists two
 * videos, and a click starts an ACTION_VIEW of the video's address. Paper "1" has none, and the
 * loopback address fails; each case shows its own toast.
 */
package com.garlevel.sg_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.garlevel.Wait;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.Video;
import com.garlevel.sg_news.systemData.SystemData;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoNewsListFragmentTest {
	private FragmentActivity activity;

	@Before
	public void setUp() {
		NewsServer.start();
	}

	/** The video list as the menu opens it, for a paper id. */
	private ListView open(String papaerid) {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment fragment = new VideoNewsListFragment();
		Bundle args = new Bundle();
		args.putString("papaerid", papaerid);
		fragment.setArguments(args);
		return (ListView) LocalNewsListFragmentTest.host(activity, fragment).findViewById(R.id.videolistnews);
	}

	/**
	 * Compares the latest toast with the text of a string resource.
	 */
	private boolean toasted(int text) {
		return activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videosListedAndAClickPlaysItsAddress() throws Exception {
		final ListView list = open("2");
		assertTrue(Wait.until(() -> list.getCount() == 2));
		// Item 1 is the second video; this ListView has no header.
		assertEquals("新门诊楼探访", ((Video) list.getAdapter().getItem(1)).getTitle());
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// start returns the server's base URL, and the video's address is its path on that server.
		assertEquals(NewsServer.start() + "/video/v312.mp4", intent.getDataString());
	}

	@Test
	public void noVideosAndServerDownAreToasted() throws Exception {
		open("1");
		// Paper "1" has no videos, giving the no_news toast.
		assertTrue(Wait.until(() -> toasted(R.string.no_news)));
		SystemData.address = "http://127.0.0.1:1/app/paper";
		// A new activity replaces the field, and the broken address gives the failure toast.
		open("2");
		assertTrue(Wait.until(() -> toasted(R.string.load_news_failure)));
	}
}

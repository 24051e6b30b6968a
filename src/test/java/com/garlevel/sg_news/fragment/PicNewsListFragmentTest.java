/*
 * Tests the picture-news list and the NewsPicNewsActivity pager it opens, against the stub server.
 * Each call to open hosts a new fragment for paper "2" through LocalNewsListFragmentTest.host and
 * replaces the activity field. The main test checks four things: rows arrive only through the UI
 * thread, a row's picture is scaled, a second open within the cache window sends no request, and a
 * click opens a pager of the article's pictures.
 */
package com.garlevel.sg_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.Wait;
import com.garlevel.imageloader.tools.FileUtils;
import com.garlevel.qth_news.activity.NewsPicNewsActivity;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.model.Article;
import com.garlevel.sg_news.model.PaperInfo;
import com.garlevel.sg_news.systemData.SystemData;
import com.google.gson.Gson;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PicNewsListFragmentTest {
	private FragmentActivity activity;

	@Before
	public void setUp() {
		NewsServer.start();
		// Only the id is given; later requests are asked for this paper.
		SystemData.paperInfo = new Gson().fromJson("{\"id\":2}", PaperInfo.class);
	}

	private ListView open() {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment fragment = new PicNewsListFragment();
		Bundle args = new Bundle();
		args.putString("papaerid", "2");
		fragment.setArguments(args);
		return (ListView) LocalNewsListFragmentTest.host(activity, fragment).findViewById(R.id.piclistnews_Path);
	}

	@Test
	public void picturesListedCachedAndShownOnePerPage() throws Exception {
		int hits = NewsServer.hits("find_pic_list");
		final ListView list = open();
		// the loaded articles reach the list on the UI thread only, with its notice
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end && list.getAdapter().getCount() == 0) {
			Thread.sleep(20);
		}
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(Wait.until(() -> list.getCount() == 2));
		assertEquals("雪后城区美景", ((Article) list.getAdapter().getItem(0)).getTitle());
		// an 80 x 60 picture is enlarged to the screen's width (240dp high at most)
		final ImageView row = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.one_img);
		final int screen = activity.getResources().getDisplayMetrics().widthPixels;
		assertTrue(Wait.until(() -> row.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) row.getDrawable()).getBitmap().getWidth() == screen));
		// opened again within 600 s: from the cache, the server is not asked
		final ListView again = open();
		assertTrue(Wait.until(() -> again.getCount() == 2));
		assertEquals(hits + 1, NewsServer.hits("find_pic_list"));

		again.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsPicNewsActivity.class.getName(), intent.getComponent().getClassName());
		// The pictures screen is built from the started intent, so it receives the same extras.
		final FragmentActivity pictures = Robolectric.buildActivity(NewsPicNewsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.news_pic_pager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		final FileUtils cache = new FileUtils(pictures);
		// the second page fetches and shows the article's second picture
		assertTrue(Wait.until(() -> cache.isFileExists("pic20261216pic301_2.png")));
		Fragment second = null;
		// Each page fragment has a "position" argument; the one with 1 is the second page.
		for (Fragment f : pictures.getSupportFragmentManager().getFragments()) {
			if (f.getArguments().getInt("position") == 1) {
				second = f;
			}
		}
		// saved in the background; shown once the task is back on the UI thread
		final ImageView img = (ImageView) second.getView().findViewById(R.id.img);
		assertTrue(Wait.until(() -> img.getDrawable() != null));
		assertEquals("雪后的城区银装素裹。", ((TextView) second.getView().findViewById(R.id.img_shuoming)).getText().toString());
	}

	@Test
	public void serverDownSaysLoadFailed() throws Exception {
		// A refused connection leads to the load failure toast.
		SystemData.address = "http://127.0.0.1:1/app/paper";
		open();
		assertTrue(Wait.until(() -> activity.getString(R.string.load_news_failure).equals(ShadowToast.getTextOfLatestToast())));
	}
}

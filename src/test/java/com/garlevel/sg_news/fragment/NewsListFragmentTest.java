/*
 * Checks NewsFragment's tabbed home list against the local NewsServer stub. setUp starts the
 * server and replaces SystemData's static paper info and categories, so there are two tabs: one
 * page of the latest issue (type 0) and one category (type 1). Each tab is a NewsListFragment in
 * NewsFragment's child manager, and list(type) finds it there. pull and loadMore drive the
 * XListView. loaded waits for a given count of requests to an endpoint, from NewsServer.hits, and
 * for the list to be enabled again.
 */
package com.garlevel.sg_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevel.Wait;
import com.garlevel.qth_news.R;
import com.garlevel.qth_news.activity.MainActivityTest;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_news.model.Category;
import com.garlevel.sg_news.model.PaperInfo;
import com.garlevel.sg_news.model.PaperList;
import com.garlevel.sg_news.systemData.SystemData;
import com.garlevel.sg_news.tools.XListView;
import com.google.gson.Gson;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Home news: NewsFragment's tabs, each a NewsListFragment on the news server. */
@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {
	/**
	 * Set by show or by the main-screen helper; list searches this activity's fragments, so it
	 * must be assigned before list is called.
	 */
	FragmentActivity activity;

	@Before
	public void setUp() {
		NewsServer.start();
		Gson gson = new Gson();
		// Gson parses these unquoted names leniently; publishdate comes back later as an extra of
		// the article intent.
		SystemData.paperInfo = gson.fromJson("{id:2,publishdate:'2026-12-16'}", PaperInfo.class);
		// CATEGORYS is static, so entries left by another test would add tabs; each tab's title
		// comes from pageName or name.
		SystemData.CATEGORYS.clear();
		// a page of the latest issue (type 0) and a category (type 1)
		SystemData.CATEGORYS.add(gson.fromJson("{id:21,pageName:'第一版 要闻'}", Category.class));
		SystemData.CATEGORYS.add(gson.fromJson("{id:31,name:'本地'}", Category.class));
	}

	private NewsFragment show() throws Exception {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewsFragment news = new NewsFragment();
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, news).commitNow();
		// the pager makes its pages on layout
		assertTrue(Wait.until(() -> list(1) != null));
		return news;
	}

	/** A tab's list: the pages belong to NewsFragment's own manager. */
	private XListView list(int type) {
		// The tab pages belong to each top fragment's child manager, not to the activity's own, so
		// both levels are searched.
		for (Fragment news : activity.getSupportFragmentManager().getFragments()) {
			for (Fragment f : news.getChildFragmentManager().getFragments()) {
				if (f instanceof NewsListFragment && f.getArguments().getInt("type") == type) {
					return (XListView) f.getView();
				}
			}
		}
		return null;
	}

	/** Rows of articles, without XListView's header and footer. */
	private static int rows(XListView list) {
		// An adapter count of 14 means 12 articles, because of the header and the footer.
		return list.getAdapter().getCount() - 2;
	}

	private static String id(XListView list, int row) {
		// Position 0 is the header, so row 0 is item 1.
		return ((PaperList) list.getItemAtPosition(row + 1)).getId();
	}

	private static boolean loaded(XListView list, String endpoint, int hits) {
		// The request count alone is not enough: the test also waits for the list to be enabled
		// again before it reads rows.
		return NewsServer.hits(endpoint) >= hits && list.isEnabled();
	}

	/** A drag past the header's height reloads from the start. */
	private static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		// A down at y=20 and moves to 150 and 300 give a 280 px drag, then the up at 300.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	private static void loadMore(XListView list) {
		// Load more is triggered by a click on the footer's hint text, not by scrolling.
		list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
	}

	@Test
	public void tabsAreTheCategoriesAndATapSelectsItsPage() throws Exception {
		NewsFragment news = show();
		// The indicator's first child holds one TextView for each category, in CATEGORYS order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) news.getView().findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(2, tabs.getChildCount());
		assertEquals("第一版 要闻", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("本地", ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) news.getView().findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void pageTabOnTheMainScreenListsItsArticlesLoadsMoreAndOpensOne() throws Exception {
		// The full main screen with no argument shows the page tab first.
		activity = MainActivityTest.mainScreen(null);
		assertTrue(Wait.until(() -> list(0) != null));
		final XListView list = list(0);
		// First page: articles 201 to 210.
		assertTrue(Wait.until(() -> rows(list) == 10 && list.isEnabled()));
		assertEquals("201", id(list, 0));
		assertEquals("210", id(list, 9));
		// 201 has a picture: a picture row with its title
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.newslist_item_title_1);
		assertEquals("全民健身运动会开幕", title.getText().toString());

		loadMore(list);
		assertTrue(Wait.until(() -> rows(list) == 12 && list.isEnabled()));
		assertEquals("211", id(list, 10));
		assertEquals("212", id(list, 11));
		// a refresh starts again from the first ten
		int hits = NewsServer.hits("get_article_list");
		pull(list);
		assertTrue(Wait.until(() -> loaded(list, "get_article_list", hits + 1)));
		assertEquals(10, rows(list));

		// Position 3 is row 2, article 203; publishdate comes from SystemData.paperInfo and
		// vername from the tab's pageName.
		list.performItemClick(null, 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SGNewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(203, intent.getIntExtra("newsid", 0));
		assertEquals("2026-12-16", intent.getStringExtra("publishdate"));
		assertEquals("第一版 要闻", intent.getStringExtra("vername"));
	}

	@Test
	public void categoryTabRefreshesOnAPullAndAppendsOnLoadMore() throws Exception {
		// Counted before show, because showing the tabs already sends the first request.
		int hits = NewsServer.hits("get_page_article_list");
		show();
		final XListView list = list(1);
		// Request hits+1 is the first load, +2 the pull, +3 the load more that brings 12 rows, and
		// +4 a load more that finds nothing.
		assertTrue(Wait.until(() -> rows(list) == 10 && loaded(list, "get_page_article_list", hits + 1)));

		pull(list);
		assertTrue(Wait.until(() -> loaded(list, "get_page_article_list", hits + 2)));
		assertEquals(10, rows(list));

		loadMore(list);
		assertTrue(Wait.until(() -> rows(list) == 12));
		assertEquals("201", id(list, 0));
		assertEquals("212", id(list, 11));

		// nothing after the last one
		loadMore(list);
		assertTrue(Wait.until(() -> loaded(list, "get_page_article_list", hits + 4)));
		assertEquals(12, rows(list));
		assertEquals(activity.getString(R.string.no_news), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverDownToastsTheFailure() throws Exception {
		// Port 1 on loopback refuses the connection; the address is static, so every list in this
		// test fails.
		SystemData.address = "http://127.0.0.1:1/app/paper";
		show();
		assertTrue(Wait.until(() -> activity.getString(R.string.load_news_failure)
				.equals(ShadowToast.getTextOfLatestToast())));
		// After the failure the page tab holds no article rows.
		assertEquals(0, rows(list(0)));
	}
}

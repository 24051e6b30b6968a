/*
 * Exercises the saved-news list fragment against a real local draft database. The tests seed rows
 * through LocalDBForDraftService and host the fragment in a bare FragmentActivity through host,
 * which the picture and video list tests also use. They then drive its ListView by scrolling,
 * pulling and clicking. They poll with Wait.until, so loads that finish later are still seen. The
 * first test sets the activity and list fields before it calls title or scrollToEnd, and those
 * helpers need that order.
 */
package com.garlevel.sg_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.garlevel.Wait;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_news.DB.tools.LocalDBForDraftService;
import com.garlevel.sg_news.model.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalNewsListFragmentTest {
	private FragmentActivity activity;
	private ListView list;

	/** Hosts the favourites list as the menu does, and returns its root view. */
	static View host(FragmentActivity activity, Fragment fragment) {
		// commitNow runs the transaction at once, so getView returns the built view here; a plain
		// commit would still be pending and the caller's findViewById would fail.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	private String title(int row) {
		// Rows count from 0: this plain ListView has no header row before the items.
		return ((TextInfo) list.getAdapter().getItem(row)).getTextTitle();
	}

	private void scrollToEnd() {
		// The shadow list never scrolls on its own, so the test selects the last row and idles the
		// main looper so the selection is applied. It then hands the scroll listener an IDLE state
		// directly, which is the point where the fragment decides whether to load the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the view down by distance px and lets go. */
	private static void pull(View view, float distance) {
		// A down at y=10, then four moves a quarter of the distance apart, each 10 ms later, then
		// an up at 10+distance; with 300 the moves land at 85, 160, 235 and 310.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 10 + distance * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
	}

	@Test
	public void savedNewsNewestFirstPagedRefreshedDeletedAndOpened() throws Exception {
		LocalDBForDraftService service = new LocalDBForDraftService(RuntimeEnvironment.getApplication());
		// Twelve rows whose last argument is "101" to "112"; with ten rows to a page, the second
		// page holds the last two.
		for (int i = 1; i <= 12; i++) {
			// as the article screen saves: file_path holds the news id
			service.insertItem("", "title " + i, "digest", "2015-01-" + i, "" + (100 + i));
		}
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View root = host(activity, new LocalNewsListFragment());
		list = (ListView) root.findViewById(R.id.search_listnews_new);
		// The first page is ten rows, and the row added last (title 12) comes first.
		assertTrue(Wait.until(() -> list.getCount() == 10));
		assertEquals("title 12", title(0));

		// The first scroll to the end appends the remaining two, ending with title 1 at row 11;
		// the second finds nothing more and only shows the toast.
		scrollToEnd();
		assertTrue(Wait.until(() -> list.getCount() == 12));
		assertEquals("title 1", title(11));
		scrollToEnd();
		assertTrue(Wait.until(() -> "没有更多的收藏了".equals(ShadowToast.getTextOfLatestToast())));

		// a pull past the header reloads from the first page
		service.insertItem("", "title 13", "digest", "2015-01-13", "113");
		// Row 0 must be at the top, so the drag pulls out the header and counts as a refresh.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(root.findViewById(R.id.refreshable_view_serach_new), 300);
		// The refresh drops back to one page of ten, now headed by the newly inserted title 13.
		assertTrue(Wait.until(() -> list.getCount() == 10 && "title 13".equals(title(0))));

		// A click opens a dialog; its item 1 opens the article, whose newsid 113 is the saved
		// "113" read back as a number.
		list.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SGNewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(113, intent.getIntExtra("newsid", 0));

		list.performItemClick(null, 0, 0);
		// Item 0 deletes: the adapter loses the row at once (9 rows, title 12 on top), and the
		// reload then fills ten rows again and the database no longer holds "113".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// gone from the list at once, before the reload
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("title 12", title(0));
		assertTrue(Wait.until(() -> list.getCount() == 10 && "title 12".equals(title(0))));
		assertFalse(service.NewsIsExist("113"));
	}

	@Test
	public void nothingSavedSaysSo() throws Exception {
		// The database is empty here, so the first load can only end with this toast.
		host(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new LocalNewsListFragment());
		assertTrue(Wait.until(() -> "目前还没有相关的收藏信息".equals(ShadowToast.getTextOfLatestToast())));
	}
}

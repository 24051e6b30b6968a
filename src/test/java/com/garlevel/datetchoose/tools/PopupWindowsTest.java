/*
 * Drives the main screen's "往期" date popup against the local NewsServer. pick opens the popup from
 * menu row 2, sets a date and confirms or cancels it. The test checks that a date with a paper
 * loads a two-page PaperFragment with that date as its argument, that a date without one only
 * shows a toast and keeps the old fragment, and that cancelling sends no get_page_date request.
 */
package com.garlevel.datetchoose.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.garlevel.Wait;
import com.garlevel.qth_news.activity.MainActivity;
import com.garlevel.qth_news.activity.MainActivityTest;
import com.garlevel.qth_news.activity.R;
import com.garlevel.sg_news.fragment.PaperFragment;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowsTest {
	/** Picks a date in the menu's "往期" popup; confirms it, or cancels when confirm is false. */
	public static PopupWindow pick(MainActivity main, int year, int month, int day, boolean confirm) throws Exception {
		MainActivityTest.row(main, 2);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((DatePicker) popup.getContentView().findViewById(R.id.popup_datepicker)).updateDate(year, month, day);
		popup.getContentView().findViewById(confirm ? R.id.popup_confirm : R.id.popup_cancel).performClick();
		assertFalse(popup.isShowing());
		return popup;
	}

	@Test
	public void aPastDateWithAPaperShowsItsPagesAndOneWithoutSaysThereIsNone() throws Exception {
		NewsServer.start();
		final MainActivity main = MainActivityTest.mainScreen(null);
		// DatePicker months are zero-based, so month 11 is December and the argument reads
		// 2026-12-15.
		pick(main, 2026, 11, 15, true);
		// Loading is asynchronous, so Wait.until runs the looper until the fragment and both of
		// its pages are there.
		assertTrue(Wait.until(() -> MainActivityTest.content(main) instanceof PaperFragment
				&& ((ViewPager) main.findViewById(R.id.pager_dzb_new)).getAdapter().getCount() == 2));
		assertEquals("2026-12-15", MainActivityTest.content(main).getArguments().getString("papaerdate"));
		pick(main, 2020, 0, 1, true);
		assertTrue(Wait.until(() -> "该日期没有报纸".equals(ShadowToast.getTextOfLatestToast())));
		// The unchanged argument shows the earlier paper stayed on screen.
		assertEquals("2026-12-15", MainActivityTest.content(main).getArguments().getString("papaerdate"));
		// cancel asks nothing
		int asked = NewsServer.hits("get_page_date");
		// The hit count is taken before cancelling, so any request caused by the cancel would show
		// up as a difference.
		pick(main, 2026, 11, 16, false);
		MainActivityTest.settle();
		assertEquals(asked, NewsServer.hits("get_page_date"));
	}
}

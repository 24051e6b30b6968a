/*
 * Drives the main screen under Robolectric against the local news server. mainScreen builds the
 * screen from the intent the splash starts, and row opens the left menu through the title bar head
 * and clicks one menu row. settle drains the main looper around a short real sleep so that
 * background loads can post back, and content reads whichever fragment fills the main content
 * area. setUp starts the server before each test, because every screen built here makes requests
 * as it opens. The helpers are static so that the other splash tests can reuse them.
 */
package com.garlevel.qth_news.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garlevel.Wait;
import com.garlevel.datetchoose.tools.PopupWindowsTest;
import com.garlevel.sg_news.fragment.LocalNewsListFragment;
import com.garlevel.sg_news.fragment.NewsListFragment;
import com.garlevel.sg_news.fragment.PaperFragment;
import com.garlevel.sg_news.fragment.PicNewsListFragment;
import com.garlevel.sg_news.fragment.UserSetFragment;
import com.garlevel.sg_news.fragment.VideoNewsListFragment;
import com.garlevel.sg_news.systemData.SystemData;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		// Runs before each test, so every screen built below has a server to ask.
		NewsServer.start();
	}

	/** The main screen as the splash opens it; with isback, as the menu's "当期" reopens it. */
	public static MainActivity mainScreen(String isback) throws Exception {
		// WelcomeActivityTest.next advances the main looper three seconds, past the splash's
		// animation, and returns the intent the splash starts; that intent carries the paper data
		// the main screen reads.
		Intent intent = WelcomeActivityTest.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 3);
		// isback is put as an extra even when it is null, so a null argument gives the
		// first-launch screen.
		return Robolectric.buildActivity(MainActivity.class, intent.putExtra("isback", isback)).setup().get();
	}

	/** Opens the menu with the head and clicks a row of it. */
	public static void row(MainActivity main, int position) throws InterruptedException {
		View menu = main.findViewById(R.id.left_menu);
		// The head toggles the menu, as the first test shows, so clicking it while the menu is
		// already shown would close it; the check limits the click to the closed case.
		if (menu.getVisibility() != View.VISIBLE) {
			main.findViewById(R.id.titlebar_user_head_temp).performClick();
			shadowOf(getMainLooper()).idle();
		}
		ListView list = (ListView) main.findViewById(R.id.right_permsg_center_listview);
		// The row's own view is passed, so position must be one of the list's laid-out children,
		// or getChildAt returns null.
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
		// Whatever a row opens, it ends with the menu hidden.
		assertEquals(View.GONE, menu.getVisibility());
	}

	/** Lets what the last step started load (the server answers within milliseconds). */
	public static void settle() throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		// The first idle runs posted work that starts requests on other threads, the sleep lets
		// their replies arrive, and the second idle runs the callbacks those replies post back.
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
	}

	public static Fragment content(MainActivity main) {
		// Returns null while nothing has been added to the main content container.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void tabsComeFromTheCategoriesAndTheHeadTogglesTheMenu() throws Exception {
		MainActivity main = mainScreen(null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// There are five tabs: the latest issue's three page names, then two categories, so index
		// 3 is the first category.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("第一版 要闻", pager.getAdapter().getPageTitle(0));
		assertEquals("本地", pager.getAdapter().getPageTitle(3));
		View menu = main.findViewById(R.id.left_menu);
		View head = main.findViewById(R.id.titlebar_user_head_temp);
		assertEquals(View.GONE, menu.getVisibility());
		head.performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		head.performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void eachMenuRowOpensItsScreenWithThePaperHandedToTheMenu() throws Exception {
		// The hit counts are read before the screen is built, so the wait below passes only on
		// requests this screen makes and not on earlier tests' requests.
		int handed = NewsServer.hits("getRMZXPapers.jspx");
		int votes = NewsServer.hits("get_all_votes");
		MainActivity main = mainScreen(null);
		// Polls until both the paper list and the vote list have been requested, because the later
		// rows depend on both replies.
		assertTrue(Wait.until(() -> NewsServer.hits("getRMZXPapers.jspx") > handed && NewsServer.hits("get_all_votes") > votes));
		settle();
		// the favourites list last: its load must end before the next row replaces it
		row(main, 4);
		assertTrue(content(main) instanceof PicNewsListFragment);
		assertEquals("2", content(main).getArguments().getString("papaerid"));
		row(main, 0);
		Bundle args = content(main).getArguments();
		assertTrue(content(main) instanceof NewsListFragment);
		assertEquals("2", args.getString("papaerid"));
		assertEquals("第一版 要闻", args.getString("vername"));
		// The paper version is the last title the title service returns: the issue number and its
		// page count.
		assertEquals("第2期 共3版", args.getString("paper_version"));
		row(main, 5);
		assertTrue(content(main) instanceof VideoNewsListFragment);
		row(main, 7);
		assertTrue(content(main) instanceof UserSetFragment);
		row(main, 3);
		assertTrue(content(main) instanceof LocalNewsListFragment);
		row(main, 2);
		// Row 2 opens a date picker popup instead of replacing the content; it is dismissed so
		// that later rows are clicked on the screen itself.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		row(main, 6);
		// Row 6 starts the vote screen and hands it the loaded votes as the "vote" extra.
		Intent vote = shadowOf(main).getNextStartedActivity();
		assertEquals(VoteActivity_bak.class.getName(), vote.getComponent().getClassName());
		assertTrue(vote.hasExtra("vote"));
		row(main, 1);
		Intent current = shadowOf(main).getNextStartedActivity();
		// Row 1 restarts the main screen with isback "yes" and finishes this one.
		assertEquals(MainActivity.class.getName(), current.getComponent().getClassName());
		assertEquals("yes", current.getStringExtra("isback"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeRowBringsTheListBackFromVideosSettingsAndAPastIssue() throws Exception {
		final MainActivity main = mainScreen(null);
		settle();
		row(main, 5);
		assertTrue(content(main) instanceof VideoNewsListFragment);
		// the menu and the content: the home tabs' pages went with their screen
		assertEquals(2, main.getSupportFragmentManager().getFragments().size());
		row(main, 0);
		assertTrue(content(main) instanceof NewsListFragment);
		row(main, 7);
		assertTrue(content(main) instanceof UserSetFragment);
		row(main, 0);
		assertTrue(content(main) instanceof NewsListFragment);
		// Picking a past day in the picker replaces the list with a PaperFragment once that issue
		// loads, so the next check waits instead of asserting at once.
		PopupWindowsTest.pick(main, 2026, 11, 15, true);
		assertTrue(Wait.until(() -> content(main) instanceof PaperFragment));
		row(main, 0);
		assertTrue(content(main) instanceof NewsListFragment);
		// After the past issue, coming home still leaves only two fragments, so the earlier
		// screens were removed rather than stacked.
		assertEquals(2, main.getSupportFragmentManager().getFragments().size());
	}

	@Test
	public void votesRowWithNoVotesSaysSo() throws Exception {
		Intent intent = WelcomeActivityTest.next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 3);
		// The address is pointed at a port with nothing listening only after the splash has
		// loaded, so only the main screen's own requests fail and its vote list stays empty.
		SystemData.address = "http://127.0.0.1:1/app/paper";
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		settle();
		row(main, 6);
		assertEquals("当前无投票", ShadowToast.getTextOfLatestToast());
		// Nothing is started: the toast takes the place of opening the vote screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}
}

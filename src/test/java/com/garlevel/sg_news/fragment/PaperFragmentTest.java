/*
 * Tests the electronic paper screen: a VerticalViewPager of DZBPicFragment pages, each an ImageMap
 * whose areas open articles. page and shown wait until a page's picture has a width. touch sends
 * synthetic (action, x, y) triples and idles the main looper, timing only that idle, then waits
 * for the screen to settle. The stub server supplies the issue, and MainActivityTest supplies the
 * main screen.
 */
package com.garlevel.sg_news.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.garlevel.Wait;
import com.garlevel.android.view.verticalviewpager.VerticalViewPager;
import com.garlevel.qth_news.activity.MainActivity;
import com.garlevel.qth_news.activity.MainActivityTest;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.PaperPage;
import com.garlevel.sg_news.systemData.SystemData;
import com.google.gson.Gson;

import net.lanvetix.imagemap.ImageMap;
import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaperFragmentTest {
	/** The view of an issue's page that takes the touches, once its picture is shown. */
	static View page(final VerticalViewPager pager, int position) throws Exception {
		// The adapter is asked for the fragment at this position, and the test then waits for its
		// picture.
		return shown((Fragment) pager.getAdapter().instantiateItem(pager, position));
	}

	/** A page fragment's view that takes the touches, once its picture is shown. */
	static View shown(final Fragment f) throws Exception {
		// A picture view with a width above 0 is the sign that the page's picture has been loaded
		// and laid out.
		assertTrue(Wait.until(() -> f.getView() != null
				&& ((ImageMap) f.getView().findViewById(R.id.imagemap)).getHighlightImageView().getWidth() > 0));
		return ((ImageMap) f.getView().findViewById(R.id.imagemap)).getHighlightImageView();
	}

	/** Sends the touches and lets them settle; returns the ms the main thread spent on what they posted. */
	static long touch(View v, float... actionXY) throws InterruptedException {
		// actionXY is read three values at a time as action, x, y; events for later triples are
		// stamped 30 ms apart (i advances by 3).
		for (int i = 0; i < actionXY.length; i += 3) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis() + i * 10, (int) actionXY[i],
					actionXY[i + 1], actionXY[i + 2], 0));
		}
		// Only the main looper's idle is timed; the settle afterwards is left out of the returned
		// ms.
		long start = System.nanoTime();
		shadowOf(getMainLooper()).idle();
		long ms = (System.nanoTime() - start) / 1000000;
		MainActivityTest.settle();
		return ms;
	}

	@Test
	public void currentIssuePagesVerticallyAndATapInAnAreaOpensItsArticle() throws Exception {
		NewsServer.start();
		MainActivity main = MainActivityTest.mainScreen("yes");
		assertTrue(MainActivityTest.content(main) instanceof PaperFragment);
		final VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.pager_dzb_new);
		// The issue has three pages.
		assertTrue(Wait.until(() -> pager.getAdapter().getCount() == 3));
		View first = page(pager, 0);
		// Areas are found in fractions of the picture: h/12 is the middle of the top sixth, w/4
		// the left half and w*3/4 the right half.
		float w = first.getWidth(), h = first.getHeight();
		// a drag that starts in an area opens nothing, and its highlights do not hold up the screen
		assertTrue(touch(first, MotionEvent.ACTION_DOWN, w / 4, h / 12, MotionEvent.ACTION_MOVE, w / 4, h / 12 + 5,
				MotionEvent.ACTION_MOVE, w / 4, h / 12 + 10, MotionEvent.ACTION_MOVE, w / 4, h / 12 + 20,
				MotionEvent.ACTION_UP, w / 4, h / 12 + 20) < 300);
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
		// The first page's size is reused, as the pages share the same size.
		touch(second, MotionEvent.ACTION_DOWN, w * 3 / 4, h * 3 / 4, MotionEvent.ACTION_UP, w * 3 / 4, h * 3 / 4);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aRecreatedPageKeepsItsDateAndAPageWhosePictureFailsShowsNothing() throws Exception {
		NewsServer.start();
		// The issue is read straight from the server, and the first of its paperPages feeds a
		// single page fragment.
		JSONObject issue = new JSONObject(new SyncHttp().httpGet(SystemData.address + "/get_all_papers",
				"paperName=" + SystemData.PAPERNAME + "&date=2026-12-16")).getJSONObject("data");
		Gson gson = new Gson();
		DZBPicFragment page = new DZBPicFragment();
		// The page and the date are given before the fragment is added; after the recreate, the
		// manager rebuilds the fragment, and the tap below checks the date still reaches the
		// intent.
		page.setData(gson.fromJson(issue.getJSONArray("paperPages").getString(0), PaperPage.class), "2026-12-16");
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "page").commitNow();
		// recreate destroys the activity and builds a new one, so controller.get now returns the
		// new instance.
		controller.recreate();
		final FragmentActivity activity = controller.get();
		View map = shown(activity.getSupportFragmentManager().findFragmentByTag("page"));
		float w = map.getWidth(), h = map.getHeight();
		touch(map, MotionEvent.ACTION_DOWN, w * 3 / 4, h / 12, MotionEvent.ACTION_UP, w * 3 / 4, h / 12);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(202, article.getIntExtra("newsid", 0));
		assertEquals("2026-12-16", article.getStringExtra("publishdate"));

		DZBPicFragment missing = new DZBPicFragment();
		// An image name the server does not serve.
		missing.setData(gson.fromJson("{pageImagePath:'20261216',pageImageName:'none.png'}", PaperPage.class), "2026-12-16");
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, missing).commitNow();
		// Settling twice gives the failed fetch and anything it posts time to run; the picture
		// view keeps width 0.
		MainActivityTest.settle();
		MainActivityTest.settle();
		assertEquals(0, ((ImageMap) missing.getView().findViewById(R.id.imagemap)).getHighlightImageView().getWidth());
	}
}

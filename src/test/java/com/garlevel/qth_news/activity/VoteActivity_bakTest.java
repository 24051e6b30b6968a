/*
 * Covers the vote screen and its voting calls. Topics from the server become ViewPager pages with
 * one dot each, and ticking an option then pressing up sends a vote. putVote and getVoteList
 * report status codes directly. dot reads which drawable a dot was made from, page finds a topic's
 * view through the VoteTopic in its fragment's arguments, count reads one item's tally from the
 * raw vote list reply, and toasted compares the latest toast.
 */
package com.garlevel.qth_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlevel.Wait;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.fragment.VoteItemFragment_bak;
import com.garlevel.sg_news.model.VoteTopic;
import com.garlevel.sg_news.systemData.SystemData;
import com.google.gson.Gson;

import java.lang.reflect.Field;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VoteActivity_bakTest {

	@Before
	public void setUp() {
		NewsServer.start();
	}

	private static int dot(ViewGroup dots, int i) {
		// Each dot is a container whose first child carries the drawable; getCreatedFromResId
		// gives the resource that drawable came from, so selected and unselected dots can be
		// compared by resource id.
		return shadowOf(((ViewGroup) dots.getChildAt(i)).getChildAt(0).getBackground()).getCreatedFromResId();
	}

	private static View page(FragmentActivity activity, int topic) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Matches on the topic id in each created page's arguments and returns null when no
			// page holds that topic.
			if (((VoteTopic) f.getArguments().getSerializable("vote")).getId() == topic) {
				return f.getView();
			}
		}
		return null;
	}

	private static String count(int item) throws Exception {
		String votes = new SyncHttp().httpGet(SystemData.address + "/get_all_votes", null);
		// The regex keeps only the digits after "count" for the item with that id; for example, a
		// reply containing "id":422,"summary":"x","count":7 gives "7". If the keys are not in that
		// order, the whole reply comes back unchanged.
		return votes.replaceAll(".*\"id\":" + item + ",\"summary\":\"[^\"]*\",\"count\":(\\d+).*", "$1");
	}

	private static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topicsArePagesWithDotsAndVotesAreSent() throws Exception {
		VoteActivity_bak activity = Robolectric.buildActivity(VoteActivity_bak.class).setup().get();
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_dzb_new);
		assertTrue(Wait.until(() -> pager.getAdapter().getCount() == 2));
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.layout_circle_images_dzb);
		assertEquals(2, dots.getChildCount());
		assertEquals(R.drawable.dot_selected1, dot(dots, 0));
		assertEquals(R.drawable.dot_none1, dot(dots, 1));
		// Moving to page 1 swaps which dot uses the selected drawable once the looper runs the
		// page change.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.dot_none1, dot(dots, 0));
		assertEquals(R.drawable.dot_selected1, dot(dots, 1));

		// nothing ticked: no request
		int sent = NewsServer.hits("vote");
		// Pressing up on topic 401 with nothing ticked only toasts, so the server's vote hit count
		// stays the same.
		page(activity, 401).findViewById(R.id.up_btn).performClick();
		assertTrue(toasted("请选择选项"));
		assertEquals(sent, NewsServer.hits("vote"));

		String before = count(422);
		ListView options = (ListView) page(activity, 402).findViewById(R.id.listview_item);
		// Ticks position 1, which the count check below shows is item 422; only the position is
		// given, and the item view is null.
		options.performItemClick(null, 1, 1);
		page(activity, 402).findViewById(R.id.up_btn).performClick();
		assertTrue(Wait.until(() -> toasted("投票成功")));
		// The tally is read from the server before and after the vote, so the check holds whatever
		// earlier tests have voted.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(count(422)));
	}

	@Test
	public void anUnknownTopicFails() throws Exception {
		// Built by hand with topic 999, which the server does not know, to reach the failure
		// toast.
		VoteItemFragment_bak fragment = new VoteItemFragment_bak();
		android.os.Bundle args = new android.os.Bundle();
		args.putSerializable("vote", new Gson().fromJson("{\"id\":999,\"items\":[{\"id\":411,\"summary\":\"滑雪\"}]}", VoteTopic.class));
		fragment.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow creates the fragment's view before the clicks below need it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		((ListView) fragment.getView().findViewById(R.id.listview_item)).performItemClick(null, 0, 0);
		fragment.getView().findViewById(R.id.up_btn).performClick();
		assertTrue(Wait.until(() -> toasted("投票失败")));
	}

	@Test
	public void putVoteAndGetVoteListResults() throws Exception {
		VoteActivity_bak activity = Robolectric.buildActivity(VoteActivity_bak.class).setup().get();
		// Status 0 means the list was loaded or the vote was accepted.
		assertEquals(0, activity.getVoteList());
		assertEquals(0, activity.putVote("张三", "", "411", "401", "13800000000", "230101199001011234"));
		// the same idcard again: refused with the server's message
		assertEquals(1, activity.putVote("张三", "", "412", "401", "13800000000", "230101199001011234"));
		// msg_for_vote keeps the server's message for a refused vote; it is private, so reflection
		// reads it.
		Field msg = VoteActivity_bak.class.getDeclaredField("msg_for_vote");
		msg.setAccessible(true);
		assertEquals("该身份证号已经投过票", msg.get(activity));

		// With nothing listening at this address, both calls return 3.
		SystemData.address = "http://127.0.0.1:1/app/paper";
		VoteActivity_bak down = Robolectric.buildActivity(VoteActivity_bak.class).setup().get();
		assertEquals(3, down.putVote("李四", "", "411", "401", "13900000000", "230101199001015678"));
		assertEquals(3, down.getVoteList());
	}
}

/*
 * Calls the fragments' loaders directly on new, unhosted instances and checks the status codes
 * they return. It covers a paper the server knows, paper "9", and the unreachable loopback
 * address. Each call returns its code directly.
 */
package com.garlevel.sg_news.fragment;

import static org.junit.Assert.assertEquals;

import com.garlevel.sg_news.systemData.SystemData;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fragments' public calls (0 success, 1 none, 3 failure) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

	@Before
	public void setUp() {
		NewsServer.start();
	}

	@Test
	public void menuLoadsPicNewsAndVotes() {
		LeftCategoryFragment menu = new LeftCategoryFragment();
		assertEquals(0, menu.getPicNewsByPapaerid("2"));
		assertEquals(3, menu.getPicNewsByPapaerid("9"));
		assertEquals(0, menu.getVoteList());
		// The address is static, so every call after this line fails with 3.
		SystemData.address = "http://127.0.0.1:1/app/paper";
		LeftCategoryFragment down = new LeftCategoryFragment();
		assertEquals(3, down.getPicNewsByPapaerid("2"));
		assertEquals(3, down.getVoteList());
	}

	@Test
	public void picNewsFragmentLoadsAPapersPages() {
		// Paper "1" succeeds here, while "9" returns 3 (failure), not 1.
		assertEquals(0, new NewsPicNewsFragment().getPicNewsByPapaerid("1"));
		assertEquals(3, new NewsPicNewsFragment().getPicNewsByPapaerid("9"));
		SystemData.address = "http://127.0.0.1:1/app/paper";
		assertEquals(3, new NewsPicNewsFragment().getPicNewsByPapaerid("1"));
	}
}

/*
 * Calls the network services directly, both against the local news server and against DOWN, a port
 * with nothing listening. setUp reads SystemData.address after starting the server, so every call
 * gets the live base URL. Comparing hit counts before and after repeated calls shows what is
 * cached: the paper id per URL, and a paper id per date or the titles per paper only when a result
 * was found.
 */
package com.garlevel.sg_new.net.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.garlevel.sg_news.model.PicArticles;
import com.garlevel.sg_news.systemData.SystemData;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The public service calls against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * Nothing listens on this port, so requests to it fail.
	 */
	private static final String DOWN = "http://127.0.0.1:1/app/paper";
	private Context ctx;
	private String address;

	@Before
	public void setUp() {
		NewsServer.start();
		address = SystemData.address;
		ctx = RuntimeEnvironment.getApplication();
	}

	@Test
	public void picNewsOfAPaperAreItsPagesWithTheirAreas() {
		PicArticles[] pages = NewsPicNewsService.getPicNewsByPapaerid(address, "2");
		assertEquals(3, pages.length);
		assertTrue(pages[0].getPicurl_big().endsWith("/pic/20261216/Lp21.png"));
		// Each page lists its clickable article areas, and each area's coordinate is a
		// comma-separated list of corner x,y pairs.
		assertEquals(12, pages[0].getPicArticles().length);
		assertEquals(202, pages[0].getPicArticles()[1].getId());
		assertEquals("50,0,100,0,100,17,50,17", pages[0].getPicArticles()[1].getCoordinate());
		assertEquals(0, pages[2].getPicArticles().length);
		// An unknown paper id and a failed request both give null rather than throwing.
		assertNull(NewsPicNewsService.getPicNewsByPapaerid(address, "9"));
		assertNull(NewsPicNewsService.getPicNewsByPapaerid(DOWN, "2"));
	}

	@Test
	public void paperIdIsTheLatestAndCachedUnderTheUrl() throws Exception {
		int before = NewsServer.hits("getPaperId.jspx");
		assertEquals(2, loadPaperIdService.LoadPaperId(address, ctx));
		assertEquals(2, loadPaperIdService.LoadPaperId(address, ctx));
		// Two calls make one request: the second answer comes from the cache.
		assertEquals(before + 1, NewsServer.hits("getPaperId.jspx"));
		try {
			// With no reply, the call throws instead of returning a default id.
			loadPaperIdService.LoadPaperId(DOWN, ctx);
			fail("no reply must not give a paper id");
		} catch (Exception expected) {
		}
	}

	@Test
	public void paperIdByDateIsCachedPerDateButNoPaperIsNot() throws Exception {
		int before = NewsServer.hits("get_page_date");
		assertEquals(1, loadPaperIdService.LoadPaperIdByDate(address, "2026-12-15", ctx));
		// spaces are dropped, so this is the same entry
		assertEquals(1, loadPaperIdService.LoadPaperIdByDate(address, "2026-12- 15 ", ctx));
		assertEquals(before + 1, NewsServer.hits("get_page_date"));
		// A date without a paper gives 0 and is not cached, so each call asks again: the one
		// request above plus two here makes three.
		assertEquals(0, loadPaperIdService.LoadPaperIdByDate(address, "2026-12-01", ctx));
		assertEquals(0, loadPaperIdService.LoadPaperIdByDate(address, "2026-12-01", ctx));
		assertEquals(before + 3, NewsServer.hits("get_page_date"));
		try {
			loadPaperIdService.LoadPaperIdByDate(DOWN, "2026-12-15", ctx);
			fail("no reply must not give a paper id");
		} catch (Exception expected) {
		}
	}

	@Test
	public void titlesArePageNamesThenPaperVersion() throws Exception {
		int before = NewsServer.hits("getVerNameByPaperId.jspx");
		String[] titles = { "第一版 要闻", "第二版 经济", "第三版 广告", "第2期 共3版" };
		// The page names come in order, then the paper version as the last element.
		assertArrayEquals(titles, loadTitleByPaperIdService.LoadTitleByPaperId(address, "2", ctx));
		assertArrayEquals(titles, loadTitleByPaperIdService.LoadTitleByPaperId(address, "2", ctx));
		assertEquals(before + 1, NewsServer.hits("getVerNameByPaperId.jspx"));
		assertNull(loadTitleByPaperIdService.LoadTitleByPaperId(address, "9", ctx));
		assertNull(loadTitleByPaperIdService.LoadTitleByPaperId(address, "9", ctx));
		// An unknown id gives null each time and is not cached, which adds two more requests.
		assertEquals(before + 3, NewsServer.hits("getVerNameByPaperId.jspx"));
		try {
			loadTitleByPaperIdService.LoadTitleByPaperId(DOWN, "2", ctx);
			fail("no reply must not give titles");
		} catch (Exception expected) {
		}
	}
}

/*
 * Unit tests of ArticlesTools' static helpers. getPicArticles parses an article array in which
 * every entry needs both an id and a coordinate. getNums scales a comma list, by width at even
 * positions and by height at odd ones.
 */
package com.garlevel.sg_news.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garlevel.sg_news.model.PicArticle;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticlesToolsTest {

	@Test
	public void picArticlesNeedIdAndCoordinate() throws Exception {
		// An empty coordinate string is accepted; only a missing one is refused.
		PicArticle[] a = ArticlesTools.getPicArticles("[{\"id\":101,\"coordinate\":\"0,0,50,0,50,50\"},{\"id\":102,\"coordinate\":\"\"}]");
		assertEquals(2, a.length);
		assertEquals(101, a[0].getId());
		assertEquals("0,0,50,0,50,50", a[0].getCoordinate());
		assertEquals("", a[1].getCoordinate());
		try {
			// No coordinate key, so a JSONException must be thrown.
			ArticlesTools.getPicArticles("[{\"id\":103}]");
			fail("an article without coordinate must be refused");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void numsScaleEvenByWidthOddByHeightAndSkipEmpties() {
		// Each value is a percentage of the size, and each result ends with a comma: 50 at even
		// index 0 gives 50*200/100=100.0, and 25 at odd index 1 gives 25*400/100=100.0.
		assertEquals("100.0,100.0,", ArticlesTools.getNums("50,25", 200, 400));
		// an empty entry is dropped but keeps its position's parity
		assertEquals("100.0,50.0,", ArticlesTools.getNums("50,,25", 200, 400));
		// An empty input gives an empty result.
		assertEquals("", ArticlesTools.getNums("", 200, 400));
	}
}

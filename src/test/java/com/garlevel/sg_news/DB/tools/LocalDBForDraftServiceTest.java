/*
 * Runs the draft database service on a real SQLite database in the Robolectric application.
 * insertItem returns consecutive row ids; NewsIsExist looks up the stored news id, while isExist
 * looks up the row id. Pages put the newest row first by row id rather than by date, since the
 * updated row with the later date still comes second. A keyword matches the title, digest or date,
 * and CreateTable empties the table.
 */
package com.garlevel.sg_news.DB.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlevel.sg_news.model.LocalDBNew;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDBForDraftServiceTest {

	@Test
	public void publicCallsWorkOnTheRealDatabase() {
		LocalDBForDraftService service = new LocalDBForDraftService(RuntimeEnvironment.getApplication());
		int first = service.insertItem("", "Alpha", "first digest", "2015-01-02", "101");
		int second = service.insertItem("", "Beta", "has keyword", "2015-01-03", "102");
		assertTrue(first > 0);
		assertEquals(first + 1, second);
		assertTrue(service.NewsIsExist("101"));
		// NewsIsExist matches the news id column, so a row id string is not found.
		assertFalse(service.NewsIsExist(first + ""));
		assertTrue(service.isExist(first + ""));
		assertFalse(service.isExist((second + 1) + ""));

		// UpdateDate rewrites the row with the given row id, including its title and news id.
		assertTrue(service.UpdateDate(first + "", "Gamma", "first digest", "2016-05-05", "101"));
		List<LocalDBNew> page1 = service.getLocalDBNews(1, 1);
		List<LocalDBNew> page2 = service.getLocalDBNews(2, 1);
		assertEquals("Beta", page1.get(0).getTitle());
		assertEquals("Gamma", page2.get(0).getTitle());
		assertEquals("101", page2.get(0).getFile_path());
		// A page past the last row gives an empty list rather than an error.
		assertEquals(0, service.getLocalDBNews(3, 1).size());

		// keyword in the title, the digest or the date
		assertEquals("Gamma", service.getLocalDBNewsByKeyword(1, 10, "amm").get(0).getTitle());
		assertEquals("Beta", service.getLocalDBNewsByKeyword(1, 10, "keyword").get(0).getTitle());
		assertEquals("Gamma", service.getLocalDBNewsByKeyword(1, 10, "2016-05").get(0).getTitle());
		assertEquals(0, service.getLocalDBNewsByKeyword(1, 10, "none").size());

		assertTrue(service.deleteItem(second + ""));
		assertFalse(service.NewsIsExist("102"));
		assertEquals(1, service.getLocalDBNews(1, 10).size());

		// After CreateTable the table is empty, and ids start again at 1, as the insert below
		// shows.
		service.CreateTable();
		assertEquals(0, service.getLocalDBNews(1, 10).size());
		assertEquals(1, service.insertItem("", "Delta", "d", "2017-01-01", "103"));
	}
}

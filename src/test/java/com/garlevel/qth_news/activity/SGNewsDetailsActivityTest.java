/*
 * Exercises the article screen and its picture viewer under Robolectric against the local news
 * server. open builds SGNewsDetailsActivity with an article id and a publish date, text reads a
 * TextView's text from the window, and sp turns a size in sp into the pixel value that
 * TextView.getTextSize reports. Articles and pictures load off the main thread, so each check
 * first waits with Wait.until on the shown title, a laid-out row or a toast. Preferences and the
 * draft database belong to the Robolectric application, which is the same one the activity uses.
 */
package com.garlevel.qth_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevel.Wait;
import com.garlevel.qth_news.R;
import com.garlevel.sg_news.DB.tools.LocalDBForDraftService;
import com.garlevel.sg_news.model.Article;
import com.garlevel.sg_news.systemData.SystemData;

import java.lang.reflect.Field;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The article and its picture viewer, on the news server. */
@RunWith(RobolectricTestRunner.class)
public class SGNewsDetailsActivityTest {
	/**
	 * This is the Robolectric application; its preferences and databases are the ones the activity
	 * reads and writes.
	 */
	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		NewsServer.start();
	}

	private SGNewsDetailsActivity open(int newsid) {
		// publishdate is shown unchanged in the time and source line, as the first test checks.
		Intent intent = new Intent(context, SGNewsDetailsActivity.class)
				.putExtra("newsid", newsid).putExtra("publishdate", "2026-12-16");
		return Robolectric.buildActivity(SGNewsDetailsActivity.class, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * applyDimension uses the display metrics' scaled density, so the expected pixel size matches
	 * whatever density Robolectric configures.
	 */
	private float sp(float size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				context.getResources().getDisplayMetrics());
	}

	@Test
	public void showsTheArticleInThePrefSizeSavesItOnceAndResizes() throws Exception {
		// Stored before the activity opens, because the size preference is read when the article
		// is laid out; "big" gives a title size of 26 and a body size of 20 below.
		context.getSharedPreferences("textSize", Context.MODE_PRIVATE).edit().putString("textSize", "big").commit();
		final SGNewsDetailsActivity a = open(201);
		final View root = a.getWindow().getDecorView();
		assertTrue(Wait.until(() -> "全民健身运动会开幕".equals(text(root, R.id.news_body_title))));
		assertEquals("记者现场采访", text(root, R.id.news_body_title2));
		assertEquals("本报讯", text(root, R.id.news_body_first_title));
		assertEquals("记者 陈", text(root, R.id.news_body_author));
		assertEquals("2026-12-16", text(root, R.id.news_body_ptime_source));
		assertTrue(text(root, R.id.news_body_details).startsWith("全民健身运动会开幕。"));
		assertEquals(1, ((ListView) root.findViewById(R.id.news_body_pic)).getAdapter().getCount());
		TextView body = (TextView) root.findViewById(R.id.news_body_details);
		assertEquals(sp(26), ((TextView) root.findViewById(R.id.news_body_title)).getTextSize(), 0.01);
		assertEquals(sp(20), body.getTextSize(), 0.01);

		// The first save stores the article; the second finds it and only toasts, so the database
		// below holds a single row.
		a.SaveNews(null);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		a.SaveNews(null);
		assertEquals("该新闻已经收藏！", ShadowToast.getTextOfLatestToast());
		LocalDBForDraftService db = new LocalDBForDraftService(context);
		assertEquals(1, db.getLocalDBNews(1, 10).size());
		// The article id is stored in the file path column, and that is where the duplicate check
		// finds it.
		assertEquals("201", db.getLocalDBNews(1, 10).get(0).getFile_path());
		assertEquals("全民健身运动会开幕", db.getLocalDBNews(1, 10).get(0).getTitle());

		// the size dialog: 大号字体 sets the body to 24
		a.setTextSize(null);
		// Clicks item 2 of the size dialog; the change is applied through the looper, so the
		// looper is idled before the size is read.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(a.getMainLooper()).idle();
		assertEquals(sp(24), body.getTextSize(), 0.01);

		a.goBack(null);
		assertTrue(a.isFinishing());
	}

	@Test
	public void anArticleWithoutSubtitleOrLeadTitleHidesThem() throws Exception {
		final SGNewsDetailsActivity a = open(202);
		final View root = a.getWindow().getDecorView();
		assertTrue(Wait.until(() -> "图书馆延长开放时间".equals(text(root, R.id.news_body_title))));
		// A missing subtitle and a missing lead title are hidden with GONE rather than shown
		// empty, and an article without pictures gives an empty adapter.
		assertEquals(View.GONE, root.findViewById(R.id.news_body_title2).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.news_body_first_title).getVisibility());
		assertEquals(0, ((ListView) root.findViewById(R.id.news_body_pic)).getAdapter().getCount());
	}

	@Test
	public void serverDownToastsTheFailureAndNothingCanBeSaved() throws Exception {
		// Setting this preference to a port with nothing listening makes the article load fail.
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("sys_ip_port", "127.0.0.1:1").commit();
		SGNewsDetailsActivity a = open(201);
		assertTrue(Wait.until(() -> context.getString(R.string.load_news_failure)
				.equals(ShadowToast.getTextOfLatestToast())));
		a.SaveNews(null);
		// Saving before any article has loaded only toasts a refusal.
		assertEquals("新闻没有加载成功，请稍后操作！", ShadowToast.getTextOfLatestToast());
		// getNewsDetail returns a status code: 0 when articles are found, 1 when there are none
		// (next test), and 3 when the request fails.
		assertEquals(3, a.getNewsDetail("201"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void getNewsDetailListsTheArticlesOfAnId() throws Exception {
		SGNewsDetailsActivity a = open(201);
		// data is private, so reflection is used to read the list that getNewsDetail fills.
		Field data = SGNewsDetailsActivity.class.getDeclaredField("data");
		data.setAccessible(true);
		assertEquals(0, a.getNewsDetail("201"));
		// The list object is read once, after the first call; finding it empty after the second
		// call shows that getNewsDetail clears and refills the same list rather than replacing it.
		List<Article> list = (List<Article>) data.get(a);
		assertEquals(1, list.size());
		assertEquals("全民健身运动会开幕", list.get(0).getTitle());
		// page 23 has no articles
		assertEquals(1, a.getNewsDetail("23"));
		assertTrue(list.isEmpty());
	}

	@Test
	public void aTappedPictureShowsFittedInThePictureViewer() throws Exception {
		final SGNewsDetailsActivity a = open(201);
		final ListView pics = (ListView) a.findViewById(R.id.news_body_pic);
		// Waits for one laid-out row, not just the adapter count, because the click below needs
		// that row's view.
		assertTrue(Wait.until(() -> pics.getChildCount() == 1));
		// the body with its title, pictures and text shows below the lead titles
		View body = ((ViewGroup) a.findViewById(R.id.news_body_flipper)).getChildAt(0);
		assertTrue(body.isShown());
		assertTrue(body.getHeight() > 0 && pics.getHeight() > 0);
		pics.getChildAt(0).findViewById(R.id.news_body_pic_show).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		// The picture URL is SystemData.picaddress followed by the article's date folder and the
		// file name.
		assertEquals(SystemData.picaddress + "/20261216/a201.png", intent.getStringExtra("pic_url"));

		// two viewers at once: each closes its own loading dialog
		Robolectric.buildActivity(PicShowActivity.class, intent).create();
		final Dialog otherLoading = ShadowDialog.getLatestDialog();
		PicShowActivity show = Robolectric.buildActivity(PicShowActivity.class, intent).setup().get();
		final ImageView image = (ImageView) show.findViewById(R.id.div_main);
		assertTrue(Wait.until(() -> image.getDrawable() != null && !otherLoading.isShowing()));
		// 60 x 40 fitted to the window's width
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// A 60 by 40 picture is scaled to the display width and keeps its ratio; for example, a
		// width of 320 gives a height of round(320 * 40 / 60) = 213.
		int width = show.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, bitmap.getWidth());
		assertEquals(Math.round(width * 40 / 60f), bitmap.getHeight());
		// The dialog of the viewer that was set up is the latest one, and it is closed as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPictureThatFailsOnlyClosesTheLoadingDialog() throws Exception {
		Intent intent = new Intent(context, PicShowActivity.class)
				.putExtra("pic_url", SystemData.picaddress + "/20261216/none.png");
		PicShowActivity show = Robolectric.buildActivity(PicShowActivity.class, intent).setup().get();
		// A picture that does not exist leaves the image empty and the viewer open; only the
		// dialog is closed.
		assertTrue(Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertNull(((ImageView) show.findViewById(R.id.div_main)).getDrawable());
		assertFalse(show.isFinishing());
	}
}

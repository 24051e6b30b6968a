/*
 * Saves settings through the settings screen on menu row 7 and checks that other screens read them
 * back. Choosing the largest text size gives a 22 px article body. A new main screen still reaches
 * the stub server when only the saved address points to it.
 */
package com.garlevel.sg_news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlevel.Wait;
import com.garlevel.qth_news.activity.MainActivity;
import com.garlevel.qth_news.activity.MainActivityTest;
import com.garlevel.qth_news.activity.R;
import com.garlevel.qth_news.activity.SGNewsDetailsActivity;
import com.garlevel.sg_news.systemData.SystemData;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSetFragmentTest {
	@Test
	public void textSizeAndAddressSetAreReadBackByTheArticleAndTheLists() throws Exception {
		// start returns the stub server's base URL, with its scheme.
		String base = NewsServer.start();
		MainActivity main = MainActivityTest.mainScreen(null);
		MainActivityTest.row(main, 7);
		View set = MainActivityTest.content(main).getView();
		((RadioButton) set.findViewById(R.id.userset_max)).setChecked(true);
		((EditText) set.findViewById(R.id.userset_address)).setText(base.substring("http://".length()));
		set.findViewById(R.id.userset_save).performClick();
		SGNewsDetailsActivity article = Robolectric.buildActivity(SGNewsDetailsActivity.class,
				new Intent().putExtra("newsid", 201)).setup().get();
		// The article is built after the save, so it reads the largest size, 22 px.
		assertEquals(22f, ((TextView) article.findViewById(R.id.news_body_details)).getTextSize(), 0.01f);
		// the built-in address no longer answers: the lists reach the server through the setting
		SystemData.address = "http://127.0.0.1:1/app/paper";
		final int listed = NewsServer.hits("get_article_list");
		Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
		// The new main screen's list request raises the hit count above the earlier value.
		assertTrue(Wait.until(() -> NewsServer.hits("get_article_list") > listed));
	}
}

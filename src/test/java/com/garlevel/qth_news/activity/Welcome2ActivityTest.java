/*
 * Checks the picture splash. Given a "url" extra, it shows that picture across the screen's middle
 * and then starts the main screen with the paper data. Opened again with the same picture path on
 * a host that does not answer, it still shows the picture, which can only come from its cache.
 * Without a URL, it still opens the main screen exactly once and asks for the latest page date
 * exactly once.
 */
package com.garlevel.qth_news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.garlevel.sg_news.systemData.SystemData;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Welcome2ActivityTest {
	@Test
	public void pictureSplashLeadsToMainScreenAndReadsThePictureBackFromItsCache() throws Exception {
		// start returns the server's base URL, which is used to build the picture address.
		String base = NewsServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Welcome2Activity.class);
		intent.putExtra("url", base + "/pic/20261215/a101.png");
		Welcome2Activity splash = Robolectric.buildActivity(Welcome2Activity.class, intent).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.welcome_image_view1);
		// The picture is 60 pixels wide, so this confirms that the downloaded bitmap itself is
		// shown.
		assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// the picture, scaled to the screen's height, covers the screen's middle
		RectF picture = new RectF(image.getDrawable().getBounds());
		image.getImageMatrix().mapRect(picture);
		image.getMatrix().mapRect(picture);
		picture.offset(image.getLeft(), image.getTop());
		View screen = (View) image.getParent();
		assertTrue(picture.toString(), picture.contains(screen.getWidth() / 2f, screen.getHeight() / 2f));
		// Robolectric runs no animation whose start is moved (startNow) after setAnimation: hand it over again
		image.setAnimation(image.getAnimation());
		// Six seconds covers this splash's animation, which is longer than the three seconds used
		// for WelcomeActivity.
		Intent main = WelcomeActivityTest.next(splash, 6);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("2026-12-16", main.getStringExtra("publishdate"));
		assertEquals("第一版 要闻", SystemData.CATEGORYS.get(0).getPageName());
		// the same picture from a host that does not answer: only the cache can show it
		intent.putExtra("url", "http://127.0.0.1:1/pic/20261215/a101.png");
		Welcome2Activity again = Robolectric.buildActivity(Welcome2Activity.class, intent).setup().get();
		image = (ImageView) again.findViewById(R.id.welcome_image_view1);
		assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// no picture: the paper is asked for once, and the main screen opens once
		int asked = NewsServer.hits("get_latest_page_date");
		Welcome2Activity plain = Robolectric.buildActivity(Welcome2Activity.class).setup().get();
		image = (ImageView) plain.findViewById(R.id.welcome_image_view1);
		image.setAnimation(image.getAnimation());
		assertEquals(MainActivity.class.getName(), WelcomeActivityTest.next(plain, 6).getComponent().getClassName());
		MainActivityTest.settle();
		// settle lets any late request arrive before the count is taken, so a second request would
		// be caught here.
		assertEquals(asked + 1, NewsServer.hits("get_latest_page_date"));
		assertNull(shadowOf(plain).getNextStartedActivity());
	}
}

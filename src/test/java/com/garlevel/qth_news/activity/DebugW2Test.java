package com.garlevel.qth_news.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import java.time.Duration;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugW2Test {
	@Test
	public void t() throws Exception {
		String base = NewsServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Welcome2Activity.class);
		intent.putExtra("url", base + "/pic/20261215/a101.png");
		long t0 = System.currentTimeMillis();
		com.garlevel.news.picshow.utils.BitmapUtil.returnBitMap(base + "/pic/20261215/a101.png");
		System.out.println("fetch ms " + (System.currentTimeMillis() - t0));
		t0 = System.currentTimeMillis();
		Welcome2Activity a = Robolectric.buildActivity(Welcome2Activity.class, intent).setup().get();
		System.out.println("setup ms " + (System.currentTimeMillis() - t0));
		ImageView image = (ImageView) a.findViewById(R.id.welcome_image_view1);
		System.out.println("drawable " + image.getDrawable() + " anim " + image.getAnimation() + " w " + image.getWidth());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		System.out.println("idle ms " + (System.currentTimeMillis() - t0) + " hits " + NewsServer.hits("get_latest_page_date") + " started " + image.getAnimation().hasStarted() + " ended " + image.getAnimation().hasEnded() + " shown " + image.isShown() + " drawn " + image.getDrawingTime());
		Thread.sleep(2000);
		shadowOf(getMainLooper()).idle();
		System.out.println("next " + shadowOf(a).getNextStartedActivity() + " hits " + NewsServer.hits("get_page_name"));
	}
}

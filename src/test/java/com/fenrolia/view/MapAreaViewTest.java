/*
 * Checks a MapAreaView built from one page with a single square region, id 7: a touch outside
 * sends nothing and leaves the pixel unfilled, and a touch inside fills the region and sends one
 * message with what 0 and obj "7". Each touch is followed by running the main looper so posted
 * messages arrive before the view is drawn into a bitmap.
 */
package com.fenrolia.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garlevel.sg_news.model.PicArticle;
import com.garlevel.sg_news.model.PicArticles;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixel values that can be read
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapAreaViewTest {

	/** Touches the view at (x, y) and returns the green of the drawn pixel there. */
	private static int touchAndDraw(MapAreaView view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// (30,30) lies inside the square from 10 to 60, so its green value shows whether the
		// region was filled.
		return Color.green(bitmap.getPixel(30, 30));
	}

	@Test
	public void aTouchInsideAnAreaFillsItAndSendsItsId() {
		PicArticle article = new PicArticle();
		article.setId(7);
		article.setCoordinate("10,10,60,10,60,60,10,60");
		PicArticles page = new PicArticles();
		page.setPicArticles(new PicArticle[] { article });
		MapAreaView view = new MapAreaView(RuntimeEnvironment.getApplication(), new PicArticles[] { page }, 0);
		view.layout(0, 0, 100, 100);
		final List<Message> sent = new ArrayList<Message>();
		view.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) takes a copy, because the looper recycles the original once
				// handleMessage returns.
				sent.add(Message.obtain(msg));
			}
		});

		// (80,80) is outside the square, so no fill and no message.
		assertEquals(0, touchAndDraw(view, 80, 80));
		assertEquals(0, sent.size());

		// filled in the view's green (stored premultiplied, so within rounding)
		assertEquals(205, touchAndDraw(view, 30, 30), 2);
		assertEquals(1, sent.size());
		assertEquals(0, sent.get(0).what);
		assertEquals("7", sent.get(0).obj);
	}
}

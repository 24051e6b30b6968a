/*
 * Checks the text splash and provides next, which the other splash tests and the main-screen tests
 * use. next advances the main looper's clock by the given seconds, then polls until the activity
 * has started something. The tests show three outcomes: the splash opens the main screen with the
 * latest paper and five categories; it stays put when the server is down or the paper name is
 * unknown; and a newer server version is downloaded, then deleted when its signature check fails.
 */
package com.garlevel.qth_news.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.garlevel.Wait;
import com.garlevel.sg_news.systemData.SystemData;

import java.io.File;
import java.time.Duration;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	@Before
	public void setUp() {
		NewsServer.start();
	}

	/** Runs a splash past its fade or slide; returns what it starts next (null when nothing within 10 s). */
	static Intent next(final Activity a, int seconds) throws Exception {
		// idleFor moves Robolectric's clock forward, so delayed posts such as the end of the
		// animation run without any real waiting.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		final Intent[] next = new Intent[1];
		// The assignment inside the lambda keeps the intent that was found; Wait.until's result is
		// ignored, so a timeout leaves null.
		Wait.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void splashLeadsToMainScreenWithPaperAndPageNames() throws Exception {
		int asked = NewsServer.hits("get_version");
		Intent main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 3);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("2026-12-16", main.getStringExtra("publishdate"));
		// paperInfo and CATEGORYS are static fields the splash fills, and the main screen reads
		// them from there.
		assertEquals(2, (int) SystemData.paperInfo.getId());
		// the latest issue's three page names, then the two categories
		assertEquals(5, SystemData.CATEGORYS.size());
		assertEquals("第一版 要闻", SystemData.CATEGORYS.get(0).getPageName());
		assertEquals("本地", SystemData.CATEGORYS.get(3).getName());
		// the server's version is not newer: no download starts
		assertTrue(Wait.until(() -> NewsServer.hits("get_version") > asked));
		// The version reply is handled after the request; the sleep and idle let that handling
		// finish before the check that no dialog appeared.
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void serverDownOrRet0StaysOnSplash() throws Exception {
		SystemData.address = "http://127.0.0.1:1/app/paper";
		assertNull(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 3));
		NewsServer.start();
		// A paper name the server does not know gives a reply the splash rejects, so it starts
		// nothing; the finally block restores the name because SystemData is static and later
		// tests rely on it.
		SystemData.PAPERNAME = "unknown";
		try {
			assertNull(next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), 3));
		} finally {
			SystemData.PAPERNAME = "qthrb";
		}
	}

	@Test
	public void newerVersionDownloadsAndSignatureCheckRefusesIt() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final File apk = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		// This version is higher than the app's manifest version of 1.0, so the splash starts a
		// download.
		NewsServer.setVersion("1.1");
		try {
			final Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
			assertTrue(Wait.until(apk::exists));
			// refused after the download: deleted, the dialog closed, nothing installed
			assertTrue(Wait.until(() -> !apk.exists() && !ShadowDialog.getLatestDialog().isShowing()));
			Intent started;
			// Drains every intent the splash started and requires that none is an ACTION_VIEW
			// install.
			while ((started = shadowOf(splash).getNextStartedActivity()) != null) {
				assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
			}
		} finally {
			// Restored so that later tests see no update.
			NewsServer.setVersion("1.0");
		}
	}
}

/*
 * Reads the server's version reply through GetUpdataInfoUtils and the app's version name through
 * GetVersionUtils. Both are 1.0, which is why the splash starts no download unless a test raises
 * the server's version. The reply is parsed straight from the URL's input stream.
 */
package com.garlevel.sg_new.upgrade.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garlevel.sg_news.systemData.SystemData;

import java.io.InputStream;
import java.net.URL;

import newsserver.NewsServer;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update check's calls: the server's version reply and the app's own version. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilsTest {
	private String base;

	@Before
	public void setUp() {
		base = NewsServer.start();
	}

	@Test
	public void updataInfoIsReadFromTheVersionReply() throws Exception {
		InputStream in = new URL(SystemData.address + "/get_version?paperName=qthrb").openStream();
		UpdataInfo info = GetUpdataInfoUtils.getUpdataInfo(in);
		assertEquals("1.0", info.getVersion());
		assertEquals(base + "/app/updata.apk", info.getUrl());
		assertEquals("检测到最新版本，请及时更新！", info.getDescription());
		try {
			// A reply without version fields makes getUpdataInfo throw JSONException.
			GetUpdataInfoUtils.getUpdataInfo(new URL(SystemData.address + "/getPaperId.jspx").openStream());
			fail("a reply without version must not be read");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void versionNameIsTheManifests() throws Exception {
		assertEquals("1.0", GetVersionUtils.getVersionName(RuntimeEnvironment.getApplication()));
	}
}

/*
 * Stand-in for org.afinal.simplecache.ACache of the ACache library, which no registry serves: a
 * file cache in the app's cache dir, one file per key holding its expiry time, the key and the
 * text. Only the members the app calls.
 */
package org.afinal.simplecache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ACache {
	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/**
	 * Keeps value under key for saveTime seconds.
	 */
	public void put(String key, String value, int saveTime) {
		long expiry = System.currentTimeMillis() + saveTime * 1000L;
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			try {
				out.write((expiry + "\n" + key + "\n" + value).getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			file(key).delete();
		}
	}

	/**
	 * The value kept under key, or null when there is none or it has expired.
	 */
	public String getAsString(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] data = new byte[(int) f.length()];
			try {
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) {
						break;
					}
					n += r;
				}
			} finally {
				in.close();
			}
			String text = new String(data, "UTF-8");
			int a = text.indexOf('\n');
			int b = text.indexOf('\n', a + 1);
			if (a < 0 || b < 0 || !key.equals(text.substring(a + 1, b))) {
				return null;
			}
			if (System.currentTimeMillis() > Long.parseLong(text.substring(0, a))) {
				f.delete();
				return null;
			}
			return text.substring(b + 1);
		} catch (Exception e) {
			return null;
		}
	}
}

/*
 * Fetches the focus-picture headline list for channel id 0 and turns it into Hot objects, checking
 * the ACache obtained from the Context before going to the network. Both branches parse the body
 * the same way: ret must be 1, and each data item must have title and src, while a missing url
 * becomes an empty string. Any parse failure, or a ret other than 1, returns null rather than a
 * partial list.
 */
package com.garlevel.headad.tools;

import android.content.Context;

import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.Hot;

import java.util.ArrayList;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetHotForPro {

	public static ArrayList<Hot> getHot(String url_address, Context con) {
		ArrayList<Hot> arrayListHot = new ArrayList<Hot>();
		String url = url_address + "/getFocusePicListNew.jspx";
		String params = "cid=" + 0;
		ACache cache = ACache.get(con);
		// The cache key is the full query URL, while httpGet receives the base URL and the
		// parameters separately.
		String url_true = url + "?" + params;
		// A cached body is reused. Only fresh responses with ret 1 whose items all parse are cached,
		// for 600 seconds.
		String retStr = cache.getAsString(url_true);
		if (retStr == null) {
			SyncHttp syncHttp = new SyncHttp();
			try {
				retStr = syncHttp.httpGet(url, params);
				JSONObject jsonObject = new JSONObject(retStr);

				int retCode = jsonObject.getInt("ret");
				if (1 == retCode) {
					JSONArray dataObject = jsonObject.getJSONArray("data");
					for (int i = 0; i < dataObject.length(); i++) {
						JSONObject newsObject = (JSONObject) dataObject.opt(i);
						Hot hot = new Hot();
						hot.setTitle(newsObject.getString("title"));

						hot.setPic_url(newsObject.getString("src"));
						try {
							hot.setUrl(newsObject.getString("url"));
						} catch (Exception e) {
							hot.setUrl("");
						}
						arrayListHot.add(hot);
					}
					cache.put(url_true, retStr, 600);
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			// A cached body is still checked for ret 1, and its items are rebuilt into new Hot
			// objects on every call.
			try {
				JSONObject jsonObject = new JSONObject(retStr);

				int retCode = jsonObject.getInt("ret");
				if (1 == retCode) {
					JSONArray dataObject = jsonObject.getJSONArray("data");
					for (int i = 0; i < dataObject.length(); i++) {
						JSONObject newsObject = (JSONObject) dataObject.opt(i);
						Hot hot = new Hot();
						hot.setTitle(newsObject.getString("title"));

						hot.setPic_url(newsObject.getString("src"));
						try {
							hot.setUrl(newsObject.getString("url"));
						} catch (Exception e) {
							hot.setUrl("");
						}
						arrayListHot.add(hot);
					}
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return arrayListHot;
	}
}

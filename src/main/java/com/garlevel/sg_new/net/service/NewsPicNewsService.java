/*
 * Fetches the picture articles of one paper from the server and turns the JSON reply into
 * PicArticles objects. getPicNewsByPapaerid sends a GET with the papaerid parameter through
 * SyncHttp, checks the ret code and passes the parsed reply to getPicArticles, which builds one
 * entry per element of the data array. The last parsed result is also kept in the static data
 * field, which all callers share.
 */
package com.garlevel.sg_new.net.service;

import android.util.Log;

import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.PicArticle;
import com.garlevel.sg_news.model.PicArticles;
import com.garlevel.sg_news.tools.ArticlesTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsPicNewsService {
	private final int SUCCESS = 0;
	private final int NONEWS = 1;
	private final int NOMORENEWS = 2;
	private final int LOADERROR = 3;

	/**
	 * Overwritten by every reply with ret 1, even when that reply holds no entries.
	 */
	private static PicArticles[] data;

	public NewsPicNewsService() {
	}

	public static PicArticles[] getPicNewsByPapaerid(String address, String papaerid) {
		String url = address + "/getRMZXPapers.jspx";
		String params = "papaerid=" + papaerid;

		try {
			SyncHttp syncHttp = new SyncHttp();
			String retStr = syncHttp.httpGet(url, params);

			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			// Only ret 1 is parsed; any other code, an empty data array or any exception gives
			// null.
			if (1 == retCode) {
				PicArticles[] anns = getPicArticles(jsonObject);
				data = anns;
				if (data.length > 0) {
					return data;
				}
			}

		} catch (Exception e) {
			Log.e("error", e.getMessage());
			return null;
		}
		return null;

	}

	private static PicArticles[] getPicArticles(JSONObject jsonObject) throws JSONException {
		JSONArray recordList = jsonObject.getJSONArray("data");
		PicArticles textInfo = null;

		PicArticles[] picArticlesInfo = new PicArticles[recordList.length()];

		for (int i = 0; i < recordList.length(); i++) {
			JSONObject obj_list = (JSONObject) recordList.get(i);

			textInfo = new PicArticles();
			textInfo.setVername(obj_list.getString("vername"));
			textInfo.setVerorder(obj_list.getString("verorder"));
			textInfo.setPicurl_big(obj_list.getString("picurl"));
			// A missing width or height also skips the articles, because those two are read first;
			// the entry is still stored without articles, while a missing vername, verorder or
			// picurl aborts the whole parse.
			try {
				int width = obj_list.getInt("width");
				int height = obj_list.getInt("height");
				PicArticle[] articles = ArticlesTools.getPicArticles(obj_list.getString("articles"));
				textInfo.setPicArticles(articles);
			} catch (Exception e) {
				Log.e("error", e.getMessage());
			}

			picArticlesInfo[i] = textInfo;
		}
		return picArticlesInfo;
	}

}

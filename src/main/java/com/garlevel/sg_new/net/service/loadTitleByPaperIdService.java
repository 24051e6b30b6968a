/*
 * Returns the page titles of one paper, read from the verName field of each data element, with the
 * paper_version text appended as one extra last element. Replies with ret 1 are cached in ACache
 * for 600 seconds under the full query URL. The cached and fetched paths parse the reply the same
 * way, and any other ret gives null.
 */
package com.garlevel.sg_new.net.service;

import android.content.Context;

import com.garlevel.sg_new.net.utils.SyncHttp;

import org.afinal.simplecache.ACache;
import org.json.JSONArray;
import org.json.JSONObject;

public class loadTitleByPaperIdService {
	public static String[] LoadTitleByPaperId(String address, String paperid, Context con) throws Exception {

		String[] data;
		String retStr;
		String url = address + "/getVerNameByPaperId.jspx";
		SyncHttp syncHttp = new SyncHttp();
		String params = "papaerid=" + paperid;
		ACache cache = ACache.get(con);
		String url_true = url + "?" + params;
		retStr = cache.getAsString(url_true);
		if (retStr == null) {
			retStr = syncHttp.httpGet(url, params);
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			// Stays empty when the reply has no paper_version, so the last element is then an
			// empty string.
			String paper_version = "";
			try {
				// 处理版面标题下没有版面介绍的情况,加版面介绍，加强程序稳定
				paper_version = jsonObject.getString("paper_version");
			} catch (Exception e) {

			}

			if (retCode == 1) {
				cache.put(url_true, retStr, 600);

				JSONArray arrays = jsonObject.getJSONArray("data");
				// One slot more than the number of titles: three data elements give an array of
				// length four, with titles at 0 to 2 and paper_version at 3.
				data = new String[arrays.length() + 1];
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject obj_list = arrays.getJSONObject(i);
					data[i] = obj_list.getString("verName");
				}
				data[arrays.length()] = paper_version;
				return data;
			}
		} else {
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			String paper_version = "";
			try {
				// 处理版面标题下没有版面介绍的情况,加版面介绍，加强程序稳定
				paper_version = jsonObject.getString("paper_version");
			} catch (Exception e) {

			}

			if (retCode == 1) {
				JSONArray arrays = jsonObject.getJSONArray("data");
				data = new String[arrays.length() + 1];
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject obj_list = arrays.getJSONObject(i);
					data[i] = obj_list.getString("verName");
				}
				data[arrays.length()] = paper_version;
				return data;
			}
		}
		return null;
	}
}

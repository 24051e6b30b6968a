/*
 * Looks up a paper id, either the current one or the one for a given date, and keeps each raw
 * server reply in ACache for 600 seconds. On a cache miss the reply is fetched with SyncHttp and
 * parsed, and it is stored only when the id is not zero, so a zero answer is requested again on
 * the next call. Exceptions are not caught here and reach the caller.
 */
package com.garlevel.sg_new.net.service;

import android.content.Context;

import com.google.gson.Gson;
import com.garlevel.sg_new.net.utils.SyncHttp;
import com.garlevel.sg_news.model.PaperInfo;

import org.afinal.simplecache.ACache;
import org.json.JSONObject;

public class loadPaperIdService {
	public static int LoadPaperId(String address,Context con) throws Exception {
		int papaerid;
		String url = address + "/getPaperId.jspx";
		
		ACache cache = ACache.get(con);
		String retStr=cache.getAsString(url);
		if (retStr == null) {
			SyncHttp syncHttp = new SyncHttp();
			retStr = syncHttp.httpGet(url, "");

			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			papaerid = jsonObject.getInt("papaerid");
			if (papaerid!=0) {
				cache.put(url, retStr, 600);
			}
		}else{
			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			papaerid = jsonObject.getInt("papaerid");
		}
		return papaerid;
	}
	
	//提供日历的选择
	public static int LoadPaperIdByDate(String address,String date,Context con) throws Exception {
		int papaerid;
		String url = address + "/get_page_date";
		// Spaces are removed before the date goes into both the cache key and the query.
		date=date.replaceAll(" ", "");
		String params="paperName=qthrb&date="+date;
		String url_true=url+"?"+params;
		
		ACache cache = ACache.get(con);
		String retStr=cache.getAsString(url_true);
		if (retStr == null) {
			SyncHttp syncHttp = new SyncHttp();
			// The cache key holds the full query in url_true, while the request passes url and
			// params separately.
			retStr = syncHttp.httpGet(url, params);

			JSONObject jsonObject = new JSONObject(retStr);
			int retCode = jsonObject.getInt("ret");
			Gson gson = new Gson();
			PaperInfo paperInfo = gson.fromJson(jsonObject.getString("data"), PaperInfo.class);
			papaerid=paperInfo.getId();
			if (papaerid!=0) {
				cache.put(url_true, retStr, 600);
			}
		}else{
			JSONObject jsonObject = new JSONObject(retStr);
			Gson gson = new Gson();
			PaperInfo paperInfo = gson.fromJson(jsonObject.getString("data"), PaperInfo.class);
			papaerid=paperInfo.getId();
		}
		return papaerid;
	}
	
}

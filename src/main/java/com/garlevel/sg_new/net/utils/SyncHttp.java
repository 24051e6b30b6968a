package com.garlevel.sg_new.net.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的 HTTP 请求
 */
public class SyncHttp {

	/**
	 * GET url?params（params 为 null 或 "" 时只请求 url），返回 UTF-8 文本；服务器不返回 200 或连不上时返回 null
	 */
	public String httpGet(String url, String params) {
		String path = (params == null || "".equals(params)) ? url : url + "?" + params;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				return new String(StreamTool.read(is), "UTF-8");
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

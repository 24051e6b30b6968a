/*
 * Performs one blocking HTTP GET with the Apache HttpClient and returns the response body as a
 * string. A fresh DefaultHttpClient with connect and read timeouts is built for each call, and its
 * connection manager is shut down before each return.
 */
package com.garlevel.sg_new.net.utils;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * A non-200 status returns a text carrying the status code instead of the body. A failed
	 * request, or a failure while reading the body, returns null.
	 */
	public static String getStringByUrl(String httpurl,String username,String depart,String gaoku) {

		String returnStr = null;

		String url = "http://192.168.66.168:8080/beijingnews/t113Action_listProcessModel?username=张三&gaoku=t113&depart=新闻广播";
		// Both are milliseconds: three seconds to connect and five seconds to wait for data.
		int timeoutConnection = 3000;
		int timeoutSocket = 5000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		/** GET **/

		HttpGet httpGet = new HttpGet(url);
		
		System.out.println(httpGet);
		HttpResponse httpResponse = null;
		try {
			// A protocol or I/O failure is logged and leaves httpResponse null, which the next
			// check turns into a null result.
			httpResponse = httpClient.execute(httpGet);
		} catch (ClientProtocolException e1) {
			Log.e("log_error", e1.getMessage());
		} catch (IOException e1) {
			Log.e("log_error", e1.getMessage());
		}
		if (httpResponse == null) {
			httpClient.getConnectionManager().shutdown();
			return returnStr;
		}
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		if (statusCode == HttpStatus.SC_OK) {
			try {
				// A failure while reading the body is only printed, so returnStr stays null.
				returnStr= EntityUtils.toString(httpResponse.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// For example, a 404 reply gives the prefix text followed by 404.
			returnStr="返回码：" + statusCode;
		}
		httpClient.getConnectionManager().shutdown();
		return returnStr;
	}

}

/*
 * Reads the whole update reply stream, decodes it with the platform default charset, and takes
 * version and url from its version object; the description is always the same fixed prompt.
 */
package com.garlevel.sg_new.upgrade.utils;

import android.util.Log;

import com.garlevel.sg_new.net.utils.StreamTool;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 解析服务器返回的软件版本更新信息
 */
public class GetUpdataInfoUtils {
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception{
		byte[] data = StreamTool.read(is);
		String json = new String(data);
		UpdataInfo info = new UpdataInfo();
		Log.e("updata", json);
		JSONObject obj = new JSONObject(json).getJSONObject("version");
		// Reading through get and toString accepts the version as either a number or a string.
		info.setVersion(obj.get("version").toString());
		Log.e("updata", obj.get("version").toString());
		
		info.setUrl(obj.getString("url"));
		Log.e("updata", obj.getString("url"));
		
		info.setDescription("检测到最新版本，请及时更新！");
		return info;
	}
}

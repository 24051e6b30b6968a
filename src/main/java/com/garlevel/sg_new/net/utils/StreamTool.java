package com.garlevel.sg_new.net.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 流工具
 */
public class StreamTool {

	/**
	 * 读出输入流的全部字节
	 */
	public static byte[] read(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}

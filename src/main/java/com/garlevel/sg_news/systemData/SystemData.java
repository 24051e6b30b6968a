/*
 * Holds app-wide static settings: server base addresses, the paper's short name, and shared paper
 * and category data.
 */
package com.garlevel.sg_news.systemData;

import com.garlevel.sg_news.model.Category;
import com.garlevel.sg_news.model.PaperInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemData {

	// 服务器ip
	public static String http_head = "http://203.0.113.10:90";
	/**
	 * Built from http_head once at class load, so later changes to http_head do not update it.
	 */
	public static String address = http_head + "/app/paper";
	public static String apkdownload = http_head + "/app/";
	public static String picaddress = "http://203.0.113.10:80/pic";

	// 纸媒英文简称
	public static String PAPERNAME = "qthrb";

	// 纸媒简要信息
	public static PaperInfo paperInfo;

	// 分类信息
	public static List<Category> CATEGORYS = new ArrayList<Category>();

}

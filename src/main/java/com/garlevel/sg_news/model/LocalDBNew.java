/*
 * Immutable row holder: the constructor takes all five values at once and they are only read back
 * afterwards, so a row is built in one step.
 */
package com.garlevel.sg_news.model;

/**
 * 本地收藏表 localnews 的一行
 */
public class LocalDBNew {
	private String nid;
	private String title;
	private String digest;
	private String ptime;
	private String file_path;

	/**
	 * Arguments are stored in declaration order; all five are strings, so swapping two still
	 * compiles but mixes the fields.
	 */
	public LocalDBNew(String nid, String title, String digest, String ptime, String file_path) {
		this.nid = nid;
		this.title = title;
		this.digest = digest;
		this.ptime = ptime;
		this.file_path = file_path;
	}

	public String getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public String getDigest() {
		return digest;
	}

	public String getPtime() {
		return ptime;
	}

	// 收藏的新闻 id
	public String getFile_path() {
		return file_path;
	}

}

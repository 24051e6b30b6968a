/*
 * Serializable page entry holding version name and order, the large page image address, and an
 * array of PicArticle regions; MapAreaViewTest builds one with only the array set.
 */
package com.garlevel.sg_news.model;

import java.io.Serializable;

/**
 * 电子版的一个版面：版名、版序、版面大图和其上的文章
 */
public class PicArticles implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * vername and verorder have setters but no getters, so this class lets them be written but not
	 * read back.
	 */
	private String vername;
	private String verorder;
	private String picurl_big;
	private PicArticle[] picArticles;

	public void setVername(String vername) {
		this.vername = vername;
	}

	public void setVerorder(String verorder) {
		this.verorder = verorder;
	}

	public String getPicurl_big() {
		return picurl_big;
	}

	public void setPicurl_big(String picurl_big) {
		this.picurl_big = picurl_big;
	}

	public PicArticle[] getPicArticles() {
		return picArticles;
	}

	public void setPicArticles(PicArticle[] picArticles) {
		this.picArticles = picArticles;
	}

}

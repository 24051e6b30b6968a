/*
 * Serializable page of the digital edition: the page name, the page image's path and name, and the
 * Article objects printed on it.
 */
package com.garlevel.sg_news.model;

import java.io.Serializable;
import java.util.List;

/**
 * 电子版的一个版面：版名、版面图片和其上的文章
 */
public class PaperPage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pageName;
	private String pageImagePath;
	private String pageImageName;
	/**
	 * For a PaperPage to serialize, the list and each Article in it must be serializable too;
	 * getArticles returns this same list, not a copy.
	 */
	private List<Article> articles;

	public String getPageName() {
		return pageName;
	}

	public String getPageImagePath() {
		return pageImagePath;
	}

	public String getPageImageName() {
		return pageImageName;
	}

	public List<Article> getArticles() {
		return articles;
	}

}

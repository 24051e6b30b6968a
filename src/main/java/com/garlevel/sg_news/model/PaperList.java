/*
 * Read-only list entry with string id, title, author and body, plus an ArticleImage that stays
 * null unless something fills it.
 */
package com.garlevel.sg_news.model;

/**
 * 新闻列表的一条
 */
public class PaperList {
	private String id;
	private String title;
	private String author;
	private String body;
	private ArticleImage paperArticleImage;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getBody() {
		return body;
	}

	public ArticleImage getPaperArticleImage() {
		return paperArticleImage;
	}

}

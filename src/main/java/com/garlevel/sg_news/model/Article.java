package com.garlevel.sg_news.model;

import java.io.Serializable;
import java.util.List;

/**
 * 文章：列表、版面区域和图片文章共用
 */
public class Article implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String author;
	private String body;
	private String htmlbody;
	private String coordinate;
	private List<PicDetail> paperArticleImages;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBody() {
		return body;
	}

	public String getHtmlbody() {
		return htmlbody;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public List<PicDetail> getPaperArticleImages() {
		return paperArticleImages;
	}

}

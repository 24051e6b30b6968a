/*
 * Holds the detailed data of one article as a plain bean with one getter and setter per field,
 * including lists of its extension records and its images.
 */
package com.garlevel.sg_news.model;

import java.util.List;

/***
 * 文章的详细信息
 */
public class ArticleDetail {
	private String author;
	private String body;
	/**
	 * Kept as the raw string; nothing in this class parses or checks it.
	 */
	private String coordinate;
	/**
	 * Numeric fields are boxed Integers so they can stay null when a value is absent; unboxing a
	 * null one into an int throws NullPointerException.
	 */
	private Integer flag;
	private String htmlbody;
	private Integer id;
	private String leadtitle;
	private Integer pageorder;
	/**
	 * ArticleExts declares no members, so the elements of this list carry no data of their own.
	 */
	private List<ArticleExts> paperArticleExts;
	private List<ArticleImage> paperArticleImages;
	private Integer paperdateid;
	private Integer paperpageid;
	private Integer readtransfer;
	private Integer son;
	private String subtitle;
	private String title;
	private Integer wordcount;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getHtmlbody() {
		return htmlbody;
	}

	public void setHtmlbody(String htmlbody) {
		this.htmlbody = htmlbody;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLeadtitle() {
		return leadtitle;
	}

	public void setLeadtitle(String leadtitle) {
		this.leadtitle = leadtitle;
	}

	public Integer getPageorder() {
		return pageorder;
	}

	public void setPageorder(Integer pageorder) {
		this.pageorder = pageorder;
	}

	/**
	 * The list getters return the stored reference itself, so changes made through it alter this
	 * object, and null comes back if no list was set.
	 */
	public List<ArticleExts> getPaperArticleExts() {
		return paperArticleExts;
	}

	public void setPaperArticleExts(List<ArticleExts> paperArticleExts) {
		this.paperArticleExts = paperArticleExts;
	}

	public List<ArticleImage> getPaperArticleImages() {
		return paperArticleImages;
	}

	public void setPaperArticleImages(List<ArticleImage> paperArticleImages) {
		this.paperArticleImages = paperArticleImages;
	}

	public Integer getPaperdateid() {
		return paperdateid;
	}

	public void setPaperdateid(Integer paperdateid) {
		this.paperdateid = paperdateid;
	}

	public Integer getPaperpageid() {
		return paperpageid;
	}

	public void setPaperpageid(Integer paperpageid) {
		this.paperpageid = paperpageid;
	}

	public Integer getReadtransfer() {
		return readtransfer;
	}

	public void setReadtransfer(Integer readtransfer) {
		this.readtransfer = readtransfer;
	}

	public Integer getSon() {
		return son;
	}

	public void setSon(Integer son) {
		this.son = son;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getWordcount() {
		return wordcount;
	}

	public void setWordcount(Integer wordcount) {
		this.wordcount = wordcount;
	}

}

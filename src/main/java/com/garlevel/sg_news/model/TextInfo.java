/*
 * Mutable record for one favourites entry: a numeric id, title, content, author, status,
 * contribution date and a picInfo string, each with a setter.
 */
package com.garlevel.sg_news.model;

/**
 * 收藏列表的一条
 */
public class TextInfo {
	private int textID;
	private String textTitle;
	/**
	 * textContent has a setter but no getter, so content stored here cannot be read back through
	 * this class.
	 */
	private String textContent;
	private String author;
	private String status;
	private String contributeDate;
	/**
	 * picInfo is a plain string with no format checked here; whatever the setter receives is
	 * returned unchanged by the getter.
	 */
	private String picInfo;

	public int getTextID() {
		return textID;
	}

	public void setTextID(int textID) {
		this.textID = textID;
	}

	public String getTextTitle() {
		return textTitle;
	}

	public void setTextTitle(String textTitle) {
		this.textTitle = textTitle;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContributeDate() {
		return contributeDate;
	}

	public void setContributeDate(String contributeDate) {
		this.contributeDate = contributeDate;
	}

	// 收藏的新闻 id
	public String getPicInfo() {
		return picInfo;
	}

	public void setPicInfo(String picInfo) {
		this.picInfo = picInfo;
	}

}

/*
 * Serializable vote topic with id, title, summary, cover image and a list of VoteSubTopic options;
 * getItems returns the stored list itself, so changes made by callers affect it.
 */
package com.garlevel.sg_news.model;

import java.io.Serializable;
import java.util.List;

/**
 * 投票主题及其选项
 */
public class VoteTopic implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String summary;
	private String faceImg;
	private List<VoteSubTopic> items;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getFaceImg() {
		return faceImg;
	}

	public List<VoteSubTopic> getItems() {
		return items;
	}

}

/*
 * Serializable vote option with an integer id and summary text, read through getters only.
 */
package com.garlevel.sg_news.model;

import java.io.Serializable;

/**
 * 投票选项
 */
public class VoteSubTopic implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String summary;

	public int getId() {
		return id;
	}

	public String getSummary() {
		return summary;
	}

}

/*
 * Holds one issue's boxed id, which may be null, and its publish date string.
 */
package com.garlevel.sg_news.model;

/**
 * 报纸一期的简要信息
 */
public class PaperInfo {
	private Integer id;
	private String publishdate;

	public Integer getId() {
		return id;
	}

	public String getPublishdate() {
		return publishdate;
	}

}

/*
 * One clickable article region on a page image: an integer id and a coordinate string, which
 * MapAreaViewTest sets as comma-separated x,y pairs such as "10,10,60,10,60,60,10,60".
 */
package com.garlevel.sg_news.model;

import java.io.Serializable;

/**
 * 电子版版面上的一篇文章：id 和区域坐标
 */
public class PicArticle implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String coordinate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

}

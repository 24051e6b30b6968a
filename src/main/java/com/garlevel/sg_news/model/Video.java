/*
 * Read-only record of a video item's title, cover image path and video address; it has no setters.
 */
package com.garlevel.sg_news.model;

/**
 * 视频新闻：标题、封面图片路径和视频地址
 */
public class Video {
	private String title;
	private String faceImgPath;
	private String videoPath;

	public String getTitle() {
		return title;
	}

	public String getFaceImgPath() {
		return faceImgPath;
	}

	public String getVideoPath() {
		return videoPath;
	}

}

/*
 * Holds an article picture's path and file name behind getters only; being Serializable, instances
 * can be written with Java serialization.
 */
package com.garlevel.sg_news.model;

import java.io.Serializable;

/**
 * 文章的图片：图片路径 imgPath（以"/"开头）和文件名 imgName
 */
public class ArticleImage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imgPath;
	private String imgName;

	public String getImgPath() {
		return imgPath;
	}

	public String getImgName() {
		return imgName;
	}

}

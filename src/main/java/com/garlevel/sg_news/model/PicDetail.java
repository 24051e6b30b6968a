/*
 * Adds nothing to ArticleImage except its own serialVersionUID, so it carries the same path and
 * name.
 */
package com.garlevel.sg_news.model;

/**
 * 图片文章的图片，同 ArticleImage
 */
public class PicDetail extends ArticleImage {
	private static final long serialVersionUID = 1L;

}

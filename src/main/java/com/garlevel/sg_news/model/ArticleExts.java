package com.garlevel.sg_news.model;

/**
 * 文章的paperArticleExts
 */
public class ArticleExts {

}

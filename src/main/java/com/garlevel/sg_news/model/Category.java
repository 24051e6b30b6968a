/*
 * Holds a category's numeric id, a page name and a name, all read through getters, with nothing
 * here to set them.
 */
package com.garlevel.sg_news.model;

/**
 * 分类：版面（pageName）或栏目（name）
 */
public class Category {
	private int id;
	private String pageName;
	private String name;

	public int getId() {
		return id;
	}

	public String getPageName() {
		return pageName;
	}

	public String getName() {
		return name;
	}

}

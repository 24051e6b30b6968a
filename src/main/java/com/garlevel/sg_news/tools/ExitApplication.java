/*
 * Application subclass that stores itself in a static field when the process starts, sets up the
 * global ImageLoader with default settings, and keeps a list of the activities passed to
 * addActivity.
 */
package com.garlevel.sg_news.tools;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用类：保存打开过的 Activity，并在启动时初始化图片加载器，任何界面都可直接显示图片。
 */
public class ExitApplication extends Application {
	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this onCreate has run.
		instance = this;
		// ImageLoader must be initialised before any image is displayed, so it is done once here
		// at start-up.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ExitApplication getInstance() {
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}

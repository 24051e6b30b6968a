/*
 * Returns the versionName of the running app's own package from PackageManager; a failed lookup is
 * thrown to the caller.
 */
package com.garlevel.sg_new.upgrade.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取当前版本信息
 */
public class GetVersionUtils {
	public static String getVersionName(Context con)throws Exception{
		//获取packagemanager的实例
		PackageManager packageManager = con.getPackageManager();
		//getPackageName()是当前应用的包名，0表示不附加额外标志
		PackageInfo packInfo = packageManager.getPackageInfo(con.getPackageName(),0);
		return packInfo.versionName;
	}
}

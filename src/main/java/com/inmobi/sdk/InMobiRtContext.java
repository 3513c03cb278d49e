/*
 * Static holder for the host app's package, name and version name; each getter returns null until
 * setAppInfo has run once.
 */
package com.inmobi.sdk;

public class InMobiRtContext  
{
	private static String mAppPkg;
	private static String mAppName;
	private static String mVersionName;
	
	public static String getAppPkg() {
		return mAppPkg;
	}
	public static String getAppName() {
		return mAppName;
	}
	public static String getVersionName() {
		return mVersionName;
	}

	
	public static void setAppInfo(String pkg, String title, String versionName){
		mAppPkg = pkg;
		mAppName = title;
		mVersionName = versionName;
	}
}

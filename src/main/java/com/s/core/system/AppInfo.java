/*
 * Reads this app's own package info once at construction and answers name, version and label from
 * it. It also finds a channel marker among the APK's zip entries. If the package lookup fails,
 * packageInfo stays null and the getters return null or 0.
 */
package com.s.core.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android应用信息
 */
public final class AppInfo {

	private Context context;
	private PackageInfo packageInfo;

	public AppInfo(Context context) {
		this.context = context;

		try {
			packageInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getChannel() {
		String channel = null;
		ZipFile zipfile = null;
		try {
			// Opens the installed APK itself and takes the first entry whose name starts with
			// META-INF/channel.
			zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/channel")) {
					channel = entryName;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//关闭zip
			if (null != zipfile) {
				try {
					zipfile.close();
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}
			}
		}

		// 去掉前两段 "-" 分隔的内容
		if (null != channel) {
			String[] arr = channel.split("-");
			if (arr.length >= 3) {
				// Drops the first two '-'-separated parts and their dashes. For
				// "META-INF/channel-x-abc" the cut is at 16+1+2=19, leaving "abc". Later dashes
				// stay, so "...-x-a-b" gives "a-b", and a name with fewer than three parts is
				// returned whole.
				channel = channel.substring(arr[0].length() + arr[1].length() + 2);
			}
		}
		// Returns null when no such entry exists or the APK can't be read.
		return channel;
	}

	public String getPackageName() {
		return packageInfo != null ? packageInfo.packageName : null;
	}

	public int getVersionCode() {
		return packageInfo != null ? packageInfo.versionCode : 0;
	}

	public String getVersionName() {
		return packageInfo != null ? packageInfo.versionName : null;
	}

	public String getAppName() {
		return packageInfo != null ? packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString() : null;
	}

}

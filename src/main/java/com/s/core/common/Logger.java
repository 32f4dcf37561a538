/*
 * Writes to Android's log at four levels under the SDK name tag, but only while SdkConfig's debug
 * flag is set. The flag defaults to false, so every call does nothing until setDebug(true) runs.
 */
package com.s.core.common;

import android.util.Log;

/**
 * 日志工具
 */
public final class Logger {

	public static void debug(String message) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.d(SdkInfo.getSdkName(), message);
		}
	}

	public static void info(String message) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.i(SdkInfo.getSdkName(), message);
		}
	}

	public static void warn(String message) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.w(SdkInfo.getSdkName(), message);
		}
	}

	public static void error(String message) {
		if (SdkConfig.getInstance().isDebug()) {
			Log.e(SdkInfo.getSdkName(), message);
		}
	}
}

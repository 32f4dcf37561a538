/*
 * Fixed identity strings for the SDK; the name also serves as Logger's tag.
 */
package com.s.core.common;

/**
 * SDK信息
 */
public final class SdkInfo {

	public static String getSdkName() {
		return "SYSDK";
	}

	public static String getSDKVersion() {
		return "2.2";
	}

	public static String getPlatform() {
		return "android";
	}
}

package com.s.plugin.platform.model;

import com.s.core.response.ErrorResponse;

public final class ErrorResult extends ErrorResponse {

	public static ErrorResponse loginFailure() {
		return new ErrorResult(11, "登录失败");
	}

	public static ErrorResponse initFailure(String errmsgString) {
		return new ErrorResult(30, errmsgString == null ? "初始化失败" : errmsgString);
	}

	public static ErrorResponse payFailure(String errmsgString) {
		return new ErrorResult(21, errmsgString == null ? "支付失败" : errmsgString);
	}

	public ErrorResult(int errno, String errmsg) {
		super(errno, errmsg);
	}
}

package com.s.plugin.platform.model;

import android.app.Dialog;
import android.widget.PopupWindow;

import com.s.core.response.ErrorResponse;

public final class ErrorResult extends ErrorResponse {

	/**
	 * Click on the popup that ErrorResult$1 drags inside the dialog's frame.
	 */
	public interface OnClickListener {
		void onClick();
	}

	PopupWindow popup;
	private Dialog dialog;
	private OnClickListener listener;

	static Dialog getDialog(ErrorResult owner) {
		return owner.dialog;
	}

	static OnClickListener getListener(ErrorResult owner) {
		return owner.listener;
	}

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

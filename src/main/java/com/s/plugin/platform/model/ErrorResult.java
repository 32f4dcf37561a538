/*
 * Builds ErrorResponse values with fixed codes and fallback messages for login, initialization and
 * payment failures. It also holds a touch listener that drags a PopupWindow around a bounded area
 * and turns a release with little movement into a click. PopupDragListener reaches the popup,
 * dialog and listener fields through its owner reference. The listener keeps the last position
 * between touch events, so each move is checked against where the popup was left by the previous
 * event.
 */
package com.s.plugin.platform.model;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.s.core.response.ErrorResponse;

public final class ErrorResult extends ErrorResponse {

	/**
	 * Click on the popup that PopupDragListener drags inside the dialog's frame.
	 */
	public interface OnClickListener {
		void onClick();
	}

	/**
	 * Read only by PopupDragListener: the popup is moved with update on every ACTION_MOVE, and the
	 * dialog's window is queried there too.
	 */
	private PopupWindow popup;
	private Dialog dialog;
	private OnClickListener listener;

	public static ErrorResponse loginFailure() {
		return new ErrorResult(11, "登录失败");
	}

	public static ErrorResponse initFailure(String errmsgString) {
		// Only a null message is replaced by the default text; an empty string is kept as it is.
		return new ErrorResult(30, errmsgString == null ? "初始化失败" : errmsgString);
	}

	public static ErrorResponse payFailure(String errmsgString) {
		return new ErrorResult(21, errmsgString == null ? "支付失败" : errmsgString);
	}

	public ErrorResult(int errno, String errmsg) {
		super(errno, errmsg);
	}

	static final class PopupDragListener implements View.OnTouchListener {
		final ErrorResult owner;
		int posX;
		int posY;
		private float offsetY;
		private float offsetX;
		private final int maxX;
		private final int maxY;
		int downX;
		int downY;

		/**
		 * The popup is assumed to start at x 0, y 50; maxX and maxY are the largest positions
		 * allowed while dragging.
		 */
		PopupDragListener(ErrorResult owner, int maxX, int maxY) {
			super();
			this.owner = owner;
			this.maxX = maxX;
			this.maxY = maxY;

			posX = 0;
			posY = 50;
			downX = 0;
			downY = 0;
		}

		@Override
		@SuppressLint("NewApi")
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = posX;
				downY = posY;
				// Offsets between the popup position and the raw touch point keep the same spot of
				// the popup under the finger, e.g. posX 0 with rawX 120 gives offsetX -120, so a
				// move to rawX 200 puts the popup at x 80.
				offsetX = posX - event.getRawX();
				offsetY = posY - event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				Rect rect = new Rect();
				owner.dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
				// keep the popup inside the allowed area while dragging
				if (posX < 0) {
					// Each branch tests the position stored by the previous move, so an overshoot
					// is pinned for one event (here x becomes 0 and only y follows the finger) and
					// the next move is free again.
					posY = (int) (event.getRawY() + offsetY);
					owner.popup.update(0, posY, -1, -1);
					posX = 0;
				} else if (posX > this.maxX){
					posY = (int) (event.getRawY() + offsetY);
					owner.popup.update(this.maxX, posY, -1, -1);
					posX = this.maxX;
				} else if (posY < 0) {
					posX = (int) (event.getRawX() + offsetX);
					owner.popup.update(posX, 0, -1, -1);
					posY = 0;
				} else if ((posY + event.getY()) > this.maxY) {
					posX = (int) (event.getRawX() + offsetX);
					// The lower test adds the touch's y inside the view; the popup is placed so
					// the view's bottom lands on maxY, while posY records maxY itself.
					owner.popup.update(posX, this.maxY - view.getBottom(), -1, -1);
					posY = this.maxY;
				} else {
					posX = (int) (event.getRawX() + offsetX);
					posY = (int) (event.getRawY() + offsetY);
					owner.popup.update(posX, posY, -1, -1);
				}
				break;
			case MotionEvent.ACTION_UP:
				// a release close to the press point counts as a click
				if (Math.abs(downX - posX) < 10 && Math.abs(downY - posY) < 10) {
					if(owner.listener != null) owner.listener.onClick();
					// Returning false leaves a click release unconsumed; e.g. pressing at x 40 and
					// releasing at x 46 differs by 6, under the limit of 10.
					return false;
				}
				break;
			}
			// Down, move and any release that moved 10 or more pixels are consumed.
			return true;
		}
	}
}

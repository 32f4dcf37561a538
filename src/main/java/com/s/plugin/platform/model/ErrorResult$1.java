package com.s.plugin.platform.model;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class ErrorResult$1 implements View.OnTouchListener {
    final ErrorResult owner;
    int posX;
    int posY;
    private float offsetY;
    private float offsetX;
    private final int maxX;
    private final int maxY;
    int downX;
    int downY;

    ErrorResult$1(ErrorResult owner, int maxX, int maxY) {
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
        final int eventAction = event.getAction();
        switch (eventAction) {
        case MotionEvent.ACTION_DOWN:
            downX = posX;
            downY = posY;
            offsetX = posX - event.getRawX();
            offsetY = posY - event.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            Rect rect = new Rect();
            ErrorResult.getDialog(owner).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // keep the popup inside the allowed area while dragging
            if (posX < 0) {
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
                if(ErrorResult.getListener(owner) != null) ErrorResult.getListener(owner).onClick();
                return false;
            }
            break;
        }
        return true;
    }
}

/*
 * Wraps a CardView so an owner can be told when a touch sequence on it is cancelled, leaving
 * normal card touch handling in place.
 */
package com.daltedex.module_callershow.widget.navigation;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AdHolderCardView extends CardView {

    private ITouchEventListener mITouchEventListener;

    public void setTouchEvent(ITouchEventListener touchEvent) {
        this.mITouchEventListener = touchEvent;
    }

    public AdHolderCardView(Context context) {
        super(context, null);
    }

    public AdHolderCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public AdHolderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only ACTION_CANCEL reaches the listener, and only when one is set. Every event, the cancel
     * included, still goes on to CardView's own handling, so the return value is the superclass's.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                if(mITouchEventListener != null){
                    mITouchEventListener.onTouchEventListen(event);
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * No case takes any action, so interception decisions come entirely from the parent class.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public interface ITouchEventListener {
        void onTouchEventListen(MotionEvent event);
    }
}

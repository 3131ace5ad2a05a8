/*
 * ViewPager that adds verbose logging to its three touch callbacks and otherwise behaves exactly
 * like ViewPager. Each override calls the superclass method first, logs the action and the boolean
 * it returned under the tag EVENT, and returns that same boolean. Only ACTION_DOWN, ACTION_MOVE
 * and ACTION_UP are logged; other actions fall into default. Actions for secondary pointers
 * include a pointer index in the value getAction returns, so they also go unlogged.
 */
package com.zalrozo.app.zstyle.weiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {

    /**
     * This is the only constructor, so creating the view needs an AttributeSet argument, as layout
     * inflation supplies.
     */
    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ViewGroup's dispatchTouchEvent calls onInterceptTouchEvent and then onTouchEvent
        // internally, so for one event their log lines are written before this method's own line.
        if(super.dispatchTouchEvent(ev)){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("EVENT", "MViewPager---" + "dispatchKeyEvent" + "----" + "DOWN" + "----true");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.v("EVENT", "MViewPager---" + "dispatchKeyEvent" + "----" + "MOVE" + "----true");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.v("EVENT", "MViewPager---" + "dispatchKeyEvent" + "----" + "UP" + "----true");
                    break;
                default:
                    break;
            }
            // true tells the parent the event was consumed; returning false for ACTION_DOWN means
            // the rest of that gesture is not sent to this view.
            return true;
        }else{
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("EVENT", "MViewPager---" + "dispatchKeyEvent" + "----" + "DOWN"  + "----false");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.v("EVENT", "MViewPager---" + "dispatchKeyEvent" + "----" + "MOVE" +"----false");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.v("EVENT", "MViewPager---" + "dispatchKeyEvent" + "----" + "UP" + "----false");
                    break;
                default:
                    break;
            }
            return false;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When super returns true the pager takes the gesture from its page children, which then
        // receive ACTION_CANCEL; this is how the pager claims a drag.
        if(super.onInterceptTouchEvent(ev)){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("EVENT", "MViewPager---" + "onInterceptTouchEvent" + "----" + "DOWN" + "----true");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.v("EVENT", "MViewPager---" + "onInterceptTouchEvent" + "----" + "MOVE" + "----true");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.v("EVENT", "MViewPager---" + "onInterceptTouchEvent" + "----" + "UP" + "----true");
                    break;
                default:
                    break;
            }
            return true;

        }else{
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("EVENT", "MViewPager---" + "onInterceptTouchEvent" + "----" + "DOWN"  + "----false");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.v("EVENT", "MViewPager---" + "onInterceptTouchEvent" + "----" + "MOVE" + "----false");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.v("EVENT", "MViewPager---" + "onInterceptTouchEvent" + "----" + "UP" + "----false");
                    break;
                default:
                    break;
            }
            return false;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // super.onTouchEvent performs the page dragging and flinging, so it must run on every
        // event even though only logging follows.
        if(super.onTouchEvent(ev)){
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("EVENT", "MViewPager---" + "onTouchEvent" + "----" + "DOWN" + "----true");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.v("EVENT", "MViewPager---" + "onTouchEvent" + "----" + "MOVE" + "----true");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.v("EVENT", "MViewPager---" + "onTouchEvent" + "----" + "UP" + "----true");
                    break;
                default:
                    break;
            }
            return true;

        }else{
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.v("EVENT", "MViewPager---" + "onTouchEvent" + "----" + "DOWN"  + "----false");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.v("EVENT", "MViewPager---" + "onTouchEvent" + "----" + "MOVE" + "----false");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.v("EVENT", "MViewPager---" + "onTouchEvent" + "----" + "UP" + "----false");
                    break;
                default:
                    break;
            }
            return false;

        }
    }
}

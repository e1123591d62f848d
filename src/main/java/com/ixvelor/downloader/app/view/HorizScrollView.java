/*
 * Both touch handlers test the flag first, so when it is off the view neither takes touches from
 * its children nor drags itself. Scrolling done from code is unaffected.
 */
package com.ixvelor.downloader.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView whose touch scrolling can be turned off with setScrolling(false).
 */
public class HorizScrollView extends HorizontalScrollView {

    private boolean scrolling = true;

    public HorizScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves touch streams with the child views, so taps still reach them
        // while scrolling is off.
        return scrolling && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the flag off, touches that reach the view itself are reported as unhandled.
        return scrolling && super.onTouchEvent(ev);
    }
}

/*
 * Extends ViewPager so that page scrolls take longer by a settable factor. Both constructors
 * replace the pager's private scroller with a StretchingScroller through reflection.
 * setScrollDurationFactor then sets the factor that this scroller multiplies each scroll duration
 * by.
 */
package com.fenrino.tubemoviesmate.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page-change scrolls last setScrollDurationFactor times longer. ViewPager keeps
 * its Scroller private, so it is swapped for a stretching one by reflection.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private StretchingScroller mScroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        replaceScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    private void replaceScroller() {
        try {
            // Reusing the pager's own interpolator keeps the easing unchanged, so only the
            // duration differs. If a field is not found, the exception is printed and the pager
            // keeps its own scroller.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            mScroller = new StretchingScroller(getContext(), (Interpolator) interpolator.get(null));
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // mScroller stays null when the reflection failed before it was built, and the call then
        // does nothing.
        if (mScroller != null) {
            mScroller.scrollFactor = scrollFactor;
        }
    }

    private static class StretchingScroller extends Scroller {

        private double scrollFactor = 1;

        StretchingScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, 600 ms with a factor of 2.5 becomes 1500 ms. The cast drops any
            // fraction, and a factor below 1 shortens the scroll.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}

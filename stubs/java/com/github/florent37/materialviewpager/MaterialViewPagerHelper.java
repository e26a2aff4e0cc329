// Stand-in for com.github.florent37.materialviewpager.MaterialViewPagerHelper (not served by any
// registry): ties a page's scroll view to the activity's MaterialViewPager header.
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

public class MaterialViewPagerHelper {

    /** Scrolls of the view reach the pager's header and then the given callbacks (which may be null). */
    public static void registerScrollView(Activity activity, ObservableScrollView scrollView,
                                          final ObservableScrollViewCallbacks callbacks) {
        final MaterialViewPager pager = find(activity.getWindow().getDecorView());
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                if (pager != null) {
                    // Here a scroll only raises the header's shadow, through the pager's onScroll,
                    // unlike MaterialViewPager, whose helper also moves the header along as the
                    // page scrolls.
                    pager.onScroll(scrollY);
                }
                if (callbacks != null) {
                    callbacks.onScrollChanged(scrollY, firstScroll, dragging);
                }
            }

            @Override
            public void onDownMotionEvent() {
                if (callbacks != null) {
                    callbacks.onDownMotionEvent();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (callbacks != null) {
                    callbacks.onUpOrCancelMotionEvent(scrollState);
                }
            }
        });
    }

    private static MaterialViewPager find(View view) {
        if (view instanceof MaterialViewPager) {
            return (MaterialViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MaterialViewPager found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

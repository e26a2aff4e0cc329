// Stand-in for com.redbooth.WelcomeCoordinatorLayout (welcome-coordinator, not served by any registry):
// a ViewPager whose pages are the layouts given to addPage, inflated at once so their views can be
// found through findViewById straight away. Swiping moves between pages; no animations.
package com.redbooth;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WelcomeCoordinatorLayout extends ViewPager {
    private final List<View> pages = new ArrayList<>();

    public WelcomeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages stay attached so their views can always be found.
            }
        });
    }

    public void addPage(int... layoutResourceIds) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int id : layoutResourceIds) {
            View page = inflater.inflate(id, this, false);
            pages.add(page);
            addView(page);
        }
        getAdapter().notifyDataSetChanged();
        setOffscreenPageLimit(Math.max(1, pages.size()));
    }
}

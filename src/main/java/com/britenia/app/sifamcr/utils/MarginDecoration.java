/*
 * Item decoration that reads one dimension in pixels at construction and adds it on all four sides
 * of every item.
 */
package com.britenia.app.sifamcr.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britenia.app.sifamcr.R;

/**
 * The same margin (R.dimen.list_space) on every side of each item.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    public MarginDecoration(Context context) {
        mMargin = context.getResources().getDimensionPixelSize(R.dimen.list_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items get twice the margin between them; for example, 8px per side gives 16px
        // between two items.
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}

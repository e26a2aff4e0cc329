/*
 * Item decoration that gives each item a leading and a trailing gap of one dimension along the
 * layout's main axis. It uses the item's adapter position and the item count to decide whether the
 * item sits in the first or last row. A grid row holds spanCount items; any other layout counts
 * one item per row.
 */
package com.britenia.app.sifamcr.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space between items along the list's orientation, and optionally before the first and after
 * the last row. Grid layouts count rows of spanCount items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final boolean mAddSpaceFirst;
    private final boolean mAddSpaceLast;

    public SpaceItemDecoration(Context context, int dimenResId, boolean addSpaceFirst, boolean addSpaceLast) {
        mSpace = context.getResources().getDimensionPixelSize(dimenResId);
        mAddSpaceFirst = addSpaceFirst;
        mAddSpaceLast = addSpaceLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position, such as ones being removed, get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int count = state.getItemCount();
        // Leading space goes only to first-row items, and only when requested. Other items rely on
        // the previous item's trailing space.
        int start = position < spans && mAddSpaceFirst ? mSpace : 0;
        // The last row holds (count - 1) % spans + 1 items. For example, 7 items in 3 spans gives
        // 1, so only position 6 is in the last row; 6 items gives 3, so positions 3 to 5 are.
        int end = position >= count - ((count - 1) % spans + 1) && !mAddSpaceLast ? 0 : mSpace;
        // GridLayoutManager extends LinearLayoutManager, so a horizontal grid also takes the
        // left-and-right branch.
        if (manager instanceof android.support.v7.widget.LinearLayoutManager
                && ((android.support.v7.widget.LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(start, 0, end, 0);
        } else {
            outRect.set(0, start, 0, end);
        }
    }
}

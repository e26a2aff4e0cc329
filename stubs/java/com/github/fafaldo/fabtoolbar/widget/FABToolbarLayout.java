// Stand-in for com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout (fab-toolbar, not served by any
// registry): a FrameLayout whose LAST child is the toolbar and whose other children hold the button.
// show() swaps the button for the toolbar, hide() swaps back; no animation.
package com.github.fafaldo.fabtoolbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FABToolbarLayout extends FrameLayout {
    private boolean toolbarShown;

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        apply();
    }

    public void show() {
        toolbarShown = true;
        apply();
    }

    public void hide() {
        toolbarShown = false;
        apply();
    }

    public boolean isToolbar() {
        return toolbarShown;
    }

    private void apply() {
        int last = getChildCount() - 1;
        for (int i = 0; i <= last; i++) {
            boolean visible = (i == last) == toolbarShown;
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}

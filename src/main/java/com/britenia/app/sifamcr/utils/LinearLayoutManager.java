package com.britenia.app.sifamcr.utils;

import android.content.Context;

/**
 * Vertical linear layout manager used by the app's lists.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}

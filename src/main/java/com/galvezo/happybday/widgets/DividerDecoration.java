package com.galvezo.happybday.widgets;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A line between the rows of a vertical list.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}

package com.velvero.myclassboard.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velvero.myclassboard.adapter.HSSubjectsAdapter;

/**
 * A horizontal strip holding one view per subject from its adapter.
 */
public class SubjectsHorizontalScrollview extends HorizontalScrollView {

    public SubjectsHorizontalScrollview(Context context) {
        super(context);
    }

    public SubjectsHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the strip's content with the adapter's current items.
     */
    public void setAdapter(Context context, HSSubjectsAdapter adapter) {
        LinearLayout itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adapter.getCount(); i++) {
            itemsLayout.addView(adapter.getView(i, null, itemsLayout));
        }
        removeAllViews();
        addView(itemsLayout);
    }
}

/*
 * A ListView that measures itself tall enough for all its rows, so it shows them without scrolling
 * its own content.
 */
package com.obdero.metro.hyderabad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NonScrollListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    // Measures at the largest possible height so every item is shown without scrolling
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring AT_MOST this large bound lets the list report the full height of its rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
        // The measured height is copied into the layout params so later layout passes use it.
        getLayoutParams().height = getMeasuredHeight();
    }
}

/*
 * Expandable list view that takes the full height of its content instead of scrolling, so it can
 * sit inside a scrolling parent. The constructors only pass through to ExpandableListView and
 * reject a null context or attribute set. All of its behavior lies in onMeasure.
 */
package com.seltaria.shrimprecipes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import kotlin.jvm.internal.Intrinsics;

public final class NonScrollExpandableListView extends ExpandableListView {
    public NonScrollExpandableListView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    public NonScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    // Measures with the largest AT_MOST height so every group is laid out and nothing scrolls
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE has the bit pattern of MeasureSpec.AT_MOST. The size is shifted right
        // by two because a measure spec keeps its top two bits for the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE));
        // Writing the measured height back into the layout params pins the view at that height for
        // the parent's layout.
        getLayoutParams().height = getMeasuredHeight();
    }
}

/*
 * Lets a RecyclerView report the full height of its content. setExpanded sets a flag and asks for
 * a new layout, and onMeasure then swaps the parent's height limit for a very large AT_MOST bound.
 * When not expanded, it measures like a plain RecyclerView.
 */
package vn.telbevik.app.common.customView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that, once expanded, measures at the full height of its content, so it can sit
 * inside a scroll view and let that scroll.
 */
public class ExpandableHeightRecyclerView extends RecyclerView {

    private boolean expanded = false;

    public ExpandableHeightRecyclerView(Context context) {
        super(context);
    }

    public ExpandableHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Without a new layout pass, the changed flag would only take effect the next time
        // something else triggers a measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (expanded) {
            // The largest size a MeasureSpec holds, so every row is laid out.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}

/*
 * Handles swipe-to-delete for an ItemTouchHelper. The constructor allows no drag directions and
 * both horizontal swipe directions, and onChildDraw paints the uncovered strip each frame before
 * passing the offset to the base class. onMove always returns false, so a drag never reorders
 * rows.
 */
package vn.telbevik.app.common.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.ColorUtils;

/**
 * Swiping a row left or right deletes it; rows are not dragged. The subclass deletes in
 * onSwiped. The strip a row uncovers while it slides is painted in the delete colour.
 */
public abstract class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final ColorDrawable background;

    public SwipeDeleteCallback(Context context) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        // A single drawable is reused for every frame and row; only its bounds change.
        background = new ColorDrawable(ColorUtils.getColor(context, R.color.swipe_delete_background));
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View item = viewHolder.itemView;
        // A positive dX means the row slides right and uncovers its left edge. For example, dX of
        // 120 on a row spanning 0 to 1080 paints 0 to 120.
        if (dX > 0) {
            background.setBounds(item.getLeft(), item.getTop(), item.getLeft() + (int) dX, item.getBottom());
        } else {
            // Covers negative and zero dX. For example, dX of -120 paints 960 to 1080; at zero the
            // bounds are empty and nothing shows.
            background.setBounds(item.getRight() + (int) dX, item.getTop(), item.getRight(), item.getBottom());
        }
        background.draw(c);
        // The base class moves the row by dX, so the row sits on top of the strip painted above.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}

/*
 * Gives every grid cell a 4dp margin on all four sides. Neighbouring cells end up 8dp apart, and
 * edge cells sit 4dp from the list edge.
 */
package com.sollerio.PileSmartMi.view.pickimage;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gap around each cell of the picked-image grid.
 */
public class PickImageItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public PickImageItemDecoration(Context context) {
        // Converted to pixels once, with the fraction cut off; at density 3 the margin is 12.
        space = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}

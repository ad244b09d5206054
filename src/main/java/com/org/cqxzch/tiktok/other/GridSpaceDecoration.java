/*
 * Adds spacing around grid cells through item offsets alone, since both drawing hooks are empty.
 * Every cell gets left and bottom spacing. A cell that ends a row also gets right spacing, and a
 * cell in the first row also gets top spacing.
 */
package com.org.cqxzch.tiktok.other;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public GridSpaceDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The cast requires the RecyclerView to use a GridLayoutManager; any other layout manager
        // throws ClassCastException here.
        int column = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();

        // With 3 columns, positions 2, 5 and 8 give (p+1)%3 == 0, so each last cell in a row gets
        // the right spacing.
        if ((position + 1) % column == 0) {
            outRect.right = spacing;
        }
        // Only positions 0 to column-1 are in the first row, so only they get top spacing; later
        // rows rely on the bottom spacing of the row above.
        if (position < column) {
            outRect.top = spacing;
        }
        outRect.bottom = outRect.left = spacing;
    }
}

/*
 * Sets only the left and right item offsets, and chooses them from the screen width modulo
 * spanCount instead of from each item's column. Every item therefore gets the same pair of
 * offsets. Items measured while the list has no children get no offsets at all. spanCount must be
 * non-zero, or the modulo throws ArithmeticException.
 */
package com.org.cqxzch.tiktok.other;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    public int edgeSpacing;  //边缘item与屏幕之间的 padding
    public int spanCount;    //一行的item个数
    public int itemSpacing;  //item之前的间距

    public RecyclerItemDecoration(int edgeSpacing, int itemSpacing, int spanCount){
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int width = parent.getResources().getDisplayMetrics().widthPixels;    //屏幕宽度

        // The first item is laid out while the parent still has no children, so it keeps zero
        // offsets.
        if (parent.getChildCount() > 0){
            if (width%spanCount == 0){
                //如果当前屏幕的宽度正好被整除，则按照设置好的padding，传宽度
                outRect.left = edgeSpacing;
                // The integer division truncates: with itemSpacing 20, width 1080 and spanCount 3,
                // 1080%3 == 0 gives left = edgeSpacing and right = 4 px.
                outRect.right = itemSpacing/5;
            }else if (width%spanCount == spanCount-1){
                //如果当前屏幕的宽度除以个数余数为 spanCount-1，则右侧使用边缘padding
                outRect.right = edgeSpacing;
                outRect.left = itemSpacing/5;
            }else {
                outRect.right = itemSpacing/5;
                outRect.left = itemSpacing/5;
            }
        }
    }
}

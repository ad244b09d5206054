/*
 * Part of the stand-in for the hjq shape library (com.hjq.shape), which no registry serves: reads
 * the ShapeView attributes and gives a view a rounded solid/stroke background, with other colours
 * when the view is selected.
 */
package com.hjq.shape.view;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.hjq.shape.R;

final class ShapeStyle {

    private ShapeStyle() {}

    /** Applies the attributes that are set; a view without shape attributes keeps its background. */
    static void apply(View view, AttributeSet attrs) {
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeView);
        boolean solid = array.hasValue(R.styleable.ShapeView_shape_solidColor);
        boolean stroke = array.hasValue(R.styleable.ShapeView_shape_strokeColor);
        if (solid || stroke || array.hasValue(R.styleable.ShapeView_shape_solidSelectedColor)) {
            int solidColor = array.getColor(R.styleable.ShapeView_shape_solidColor, 0);
            int strokeColor = array.getColor(R.styleable.ShapeView_shape_strokeColor, 0);
            int strokeWidth = array.getDimensionPixelSize(R.styleable.ShapeView_shape_strokeWidth, 0);
            float radius = array.getDimension(R.styleable.ShapeView_shape_radius, 0);
            // Only the selected state gets its own colours here. The library's ShapeView also has
            // colours for pressed, disabled and other states, and draws gradients and shadows,
            // none of which this stub reads.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[] {android.R.attr.state_selected}, shape(
                    array.getColor(R.styleable.ShapeView_shape_solidSelectedColor, solidColor), strokeColor, strokeWidth, radius));
            background.addState(new int[0], shape(solidColor, strokeColor, strokeWidth, radius));
            view.setBackground(background);
        }
        if (view instanceof TextView && array.hasValue(R.styleable.ShapeView_shape_textSelectedColor)) {
            TextView textView = (TextView) view;
            textView.setTextColor(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                    new int[] {array.getColor(R.styleable.ShapeView_shape_textSelectedColor, 0), textView.getCurrentTextColor()}));
        }
        array.recycle();
    }

    private static GradientDrawable shape(int solidColor, int strokeColor, int strokeWidth, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}

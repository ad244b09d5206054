/*
 * Stand-in for SlantedTextView as the hjq widget package names it (com.hjq.widget), which no
 * registry serves: a corner ribbon, a slanted coloured band across the top-right corner with its
 * text along it. Written from the app's callers.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

public final class SlantedTextView extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setColorBackground(@ColorInt int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // the band runs from the top edge to the right edge, its width a third of the smaller side
        float band = Math.min(w, h) / 3;
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(band, 0);
        mPath.lineTo(w, h - band);
        mPath.lineTo(w, h);
        mPath.close();
        canvas.drawPath(mPath, mBackgroundPaint);

        mTextPaint.setTextSize(band * 0.6f);
        float cx = (w + band / 2) / 2;
        float cy = (h - band / 2) / 2;
        canvas.save();
        canvas.rotate((float) Math.toDegrees(Math.atan2(h - band / 2, w - band / 2)), cx, cy);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(mText, cx, cy - (metrics.ascent + metrics.descent) / 2, mTextPaint);
        canvas.restore();
    }
}

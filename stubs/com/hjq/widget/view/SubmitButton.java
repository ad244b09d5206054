/*
 * Stand-in for the hjq widget library's SubmitButton (com.hjq.widget), which no registry serves: a
 * button that shows progress, success or error in place of its text. Written from the app's
 * callers.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public final class SubmitButton extends AppCompatButton {

    private static final int STATE_NONE = 0;
    private static final int STATE_PROGRESS = 1;
    private static final int STATE_SUCCEED = 2;
    private static final int STATE_ERROR = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Runnable mResetRunnable = this::reset;

    private int mState = STATE_NONE;
    private float mAngle;

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public SubmitButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void showProgress() {
        setState(STATE_PROGRESS);
    }

    public void showSucceed() {
        setState(STATE_SUCCEED);
    }

    /** Shows the error mark, then the normal button again after the duration. */
    public void showError(long duration) {
        setState(STATE_ERROR);
        postDelayed(mResetRunnable, duration);
    }

    public void reset() {
        setState(STATE_NONE);
    }

    public boolean isProgress() {
        return mState == STATE_PROGRESS;
    }

    /**
     * Whether the button shows as ready (full colour) or held back (faded). Taps still reach the
     * click listener, so the screen can say why it cannot go on; while a state is shown, taps never do.
     */
    public void setCanClick(boolean canClick) {
        setAlpha(canClick ? 1f : 0.5f);
    }

    /** The button shows as ready only while the box is checked (e.g. an agreement box). */
    public void bindCheckBox(CompoundButton checkBox) {
        setCanClick(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setCanClick(isChecked));
    }

    @Override
    public boolean performClick() {
        if (mState != STATE_NONE) {
            return false;
        }
        return super.performClick();
    }

    private void setState(int state) {
        removeCallbacks(mResetRunnable);
        mState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mState == STATE_NONE) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 4f;
        mPaint.setColor(getCurrentTextColor());
        mPaint.setStrokeWidth(r / 4);
        if (mState == STATE_PROGRESS) {
            mOval.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(mOval, mAngle, 270, false, mPaint);
            mAngle = (mAngle + 10) % 360;
            postInvalidateOnAnimation();
        } else if (mState == STATE_SUCCEED) {
            canvas.drawLine(cx - r, cy, cx - r / 3, cy + r * 2 / 3, mPaint);
            canvas.drawLine(cx - r / 3, cy + r * 2 / 3, cx + r, cy - r * 2 / 3, mPaint);
        } else {
            canvas.drawLine(cx - r * 2 / 3, cy - r * 2 / 3, cx + r * 2 / 3, cy + r * 2 / 3, mPaint);
            canvas.drawLine(cx + r * 2 / 3, cy - r * 2 / 3, cx - r * 2 / 3, cy + r * 2 / 3, mPaint);
        }
    }
}

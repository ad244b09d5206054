/*
 * Stand-in for the hjq TitleBar (com.hjq.bar), which no registry serves: a bar with a left view
 * (a back "<" or the left title), a centred title and a right view, built in code, whose clicks
 * reach an OnTitleBarListener. Written from the app's callers.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TitleBar extends FrameLayout {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    @Nullable
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        mLeftView = addTextView(Gravity.START | Gravity.CENTER_VERTICAL, 15);
        mTitleView = addTextView(Gravity.CENTER, 18);
        mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        mRightView = addTextView(Gravity.END | Gravity.CENTER_VERTICAL, 15);

        // Only the title, the left and right titles and the left and right icons are read here;
        // the library's other TitleBar attributes, such as its bar style and divider line, have no
        // effect in this stub.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        Drawable leftIcon = array.getDrawable(R.styleable.TitleBar_leftIcon);
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(leftIcon, null, null, null);
        // without a left title or icon the left view is the back "<"
        setLeftTitle(array.hasValue(R.styleable.TitleBar_leftTitle) ? array.getString(R.styleable.TitleBar_leftTitle) : leftIcon == null ? "<" : null);
        setTitle(array.getString(R.styleable.TitleBar_title));
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, array.getDrawable(R.styleable.TitleBar_rightIcon), null);
        setRightTitle(array.getString(R.styleable.TitleBar_rightTitle));
        array.recycle();
    }

    private TextView addTextView(int gravity, int textSize) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Colour, size and padding are fixed in this stub, where the library takes them from its
        // bar style and attributes.
        view.setTextColor(0xFF222222);
        view.setSingleLine();
        view.setPadding(dp(15), 0, dp(15), 0);
        view.setOnClickListener(this::onViewClick);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setLeftTitle(CharSequence title) {
        mLeftView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public TitleBar setOnTitleBarListener(@Nullable OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    private void onViewClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(this);
        } else if (view == mTitleView) {
            mListener.onTitleClick(this);
        } else if (view == mRightView) {
            mListener.onRightClick(this);
        }
    }

    public interface OnTitleBarListener {

        default void onLeftClick(TitleBar titleBar) {}

        default void onTitleClick(TitleBar titleBar) {}

        default void onRightClick(TitleBar titleBar) {}
    }
}

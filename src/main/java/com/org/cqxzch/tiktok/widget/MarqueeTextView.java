/*
 * A TextView that always reports itself as focused and passes every focus change on as gained.
 * Focus-dependent behavior, such as marquee scrolling, keeps running when another view takes
 * focus.
 */
package com.org.cqxzch.tiktok.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 *  滚动TextView
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context){
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    // 始终报告已获得焦点
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Passes true whatever focus state arrives.
        super.onFocusChanged(true, direction, previouslyFocusedRect);
    }

}

/*
 * Stand-in for the hjq widget library's RegexEditText (com.hjq.widget), which no registry serves:
 * an EditText whose text may only ever match the given regular expression. Written from the app's
 * callers.
 */
package com.hjq.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Pattern;

public final class RegexEditText extends AppCompatEditText {

    public RegexEditText(Context context) {
        super(context);
    }

    public RegexEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RegexEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** From now on an edit is refused when the resulting text would not match the regex. */
    public void setInputRegex(String regex) {
        Pattern pattern = Pattern.compile(regex);
        setFilters(new InputFilter[] {(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            return result.isEmpty() || pattern.matcher(result).matches() ? null : "";
        }});
    }
}

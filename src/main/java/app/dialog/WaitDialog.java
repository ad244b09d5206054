/*
 * Builds a loading dialog with a toast-style animation, no background dimming and no cancel,
 * showing one message line.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.org.cqxzch.tiktok.R;

/**
 *
 * desc   : 等待弹窗
 */
public final class WaitDialog {

    public static final class WaitBuilder extends com.hjq.base.BaseDialog.Builder<WaitBuilder> {

        public final TextView messageView;

        public WaitBuilder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            setCancelable(false);

            messageView = findViewById(R.id.tv_wait_message);
        }

        public WaitBuilder setMessageResource(@StringRes int id) {
            return setMessage(getString(id));
        }

        public WaitBuilder setMessage(CharSequence text) {
            // Null falls back to the common_loading string; setMessageResource passes that string
            // back here, so this recursion stops after one step.
            if(text==null) return setMessageResource(R.string.common_loading);
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
            return this;
        }
    }
}

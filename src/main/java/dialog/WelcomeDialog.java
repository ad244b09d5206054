/*
 * Adds a third, neutral button to the shared CommonDialog frame and sends all three buttons to one
 * listener. The builder inflates welcome_dialog as its content and registers the neutral view with
 * setOnClickListener so its clicks reach onClick. onClick calls autoDismiss first, then dispatches
 * by view id to onConfirm, onCancel or onNeutral.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;

import aop.SingleClick;
import app.dialog.CommonDialog;

/**
 *    desc   : 欢迎对话框（访客模式提示：取消、中间、确定三个按钮）
 */
public final class WelcomeDialog {

    /**
     * The common frame with a neutral button row ({@code R.layout.welcome_dialog}) between the
     * title and the cancel | confirm row.
     */
    public static final class WelcomeDialogBuilder
            extends CommonDialog.Builder<WelcomeDialogBuilder> {

        /**
         * Found in the inflated welcome_dialog layout, so that layout must contain tv_ui_neutral.
         */
        private final TextView mNeutralView;

        @Nullable
        private WelcomeDialogListener mListener;

        public WelcomeDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.welcome_dialog);

            mNeutralView = findViewById(R.id.tv_ui_neutral);
            setOnClickListener(mNeutralView);
        }

        public WelcomeDialogBuilder setNeutral(CharSequence text) {
            mNeutralView.setText(text);
            return this;
        }

        public WelcomeDialogBuilder setListener(WelcomeDialogListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Dismissal is handled before the listener check, so a click can close the dialog even
            // when no listener is set.
            autoDismiss();
            if (mListener == null) {
                return;
            }
            // Clicks from ids other than the three buttons are ignored.
            if (viewId == R.id.tv_ui_confirm) {
                mListener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_ui_cancel) {
                mListener.onCancel(getDialog());
            } else if (viewId == R.id.tv_ui_neutral) {
                mListener.onNeutral(getDialog());
            }
        }
    }

    /**
     * Only onConfirm has to be implemented.
     */
    public interface WelcomeDialogListener {

        default void onCancel(BaseDialog dialog) {}

        default void onNeutral(BaseDialog dialog) {}

        void onConfirm(BaseDialog dialog);
    }
}

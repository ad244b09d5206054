/*
 * Shows a text message with confirm and cancel buttons and forwards the tapped button to an
 * optional MessageListener. The message is set through setMessage, or through setMessageId, which
 * resolves a string resource first. Both buttons go through autoDismiss before the listener is
 * consulted.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;

import aop.SingleClick;

/**
 *    desc   : 消息对话框
 */
public final class MessageDialog {

    public static final class MessageDialogBuilder
            extends CommonDialog.Builder<MessageDialogBuilder> {

        public final TextView messageView;

        @Nullable
        public MessageListener listener;

        public MessageDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.message_dialog);

            messageView = findViewById(R.id.tv_message_message);
        }

        public MessageDialogBuilder setListener(MessageListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Resolves the string resource with getString and defers to setMessage, so both setters
         * end in the same TextView update.
         */
        public MessageDialogBuilder setMessageId(@StringRes int id) {
            return setMessage(getString(id));
        }

        public MessageDialogBuilder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Clicks on views other than confirm and cancel fall through and do nothing here.
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onConfirm(getDialog());
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }

        @Override
        public BaseDialog build() {
            return super.build();
        }
    }

    /**
     * Only onConfirm is required; a cancel tap is ignored unless onCancel is overridden.
     */
    public interface MessageListener {

        default void onCancel(BaseDialog dialog) {}

        void onConfirm(BaseDialog dialog);

    }
}

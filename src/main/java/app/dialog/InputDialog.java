/*
 * Builds a text input dialog on top of CommonDialog.Builder, with the edit field held in
 * inputView. Callers set text, hint and an input regex through chained setters. The confirm
 * button, the cancel button or the keyboard's Done action all end the dialog through onClick,
 * which passes the typed text or the cancel event to the optional InputListener. The constructor
 * registers the builder as both editor-action and show listener, so the keyboard opens shortly
 * after showing and Done behaves like confirm.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hjq.base.BaseDialog;
import com.hjq.widget.view.RegexEditText;
import com.org.cqxzch.tiktok.R;

import aop.SingleClick;

/**
 *    desc   : 输入对话框
 */
public final class InputDialog {

    public static final class InputDialogBuilder
            extends CommonDialog.Builder<InputDialogBuilder>
            implements TextView.OnEditorActionListener, BaseDialog.OnShowListener {

        /**
         * The field whose text is read on confirm; setInputRegex passes its pattern straight to
         * this view.
         */
        public final RegexEditText inputView;

        @Nullable
        public InputListener listener;

        public InputDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.input_dialog);

            inputView = findViewById(R.id.tv_input_message);

            // Registered here so the IME Done action reaches onEditorAction for as long as the
            // builder lives.
            inputView.setOnEditorActionListener(this);

            addOnShowListener(this);
        }

        public InputDialogBuilder setListener(InputListener listener) {
            this.listener = listener;
            return this;
        }

        public InputDialogBuilder setMessageId(@StringRes int id) {
            return setMessage(getString(id));
        }

        /**
         * Replaces the field text. When the result is non-empty it also focuses the field and puts
         * the cursor after the last character, so "abc" gives selection 3. Empty text, or a null
         * Editable, leaves focus and selection as they were.
         */
        public InputDialogBuilder setMessage(CharSequence text) {
            inputView.setText(text);
            Editable editable = inputView.getText();
            if (editable == null) {
                return this;
            }
            int length = editable.length();
            if (length <= 0) {
                return this;
            }
            inputView.requestFocus();
            inputView.setSelection(length);
            return this;
        }

        public InputDialogBuilder setHintId(@StringRes int id) {
            return setHint(getString(id));
        }

        public InputDialogBuilder setHint(CharSequence hint) {
            inputView.setHint(hint);
            return this;
        }

        public InputDialogBuilder setInputRegex(String inputRegex) {
            inputView.setInputRegex(inputRegex);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // autoDismiss runs before the listener check, so dismissal is handled even when no
            // listener is set. A null Editable is passed on as the empty string.
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                Editable editable = inputView.getText();
                listener.onConfirm(getDialog(), editable != null ? editable.toString() : "");
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }

        /**
         * Only IME_ACTION_DONE counts as confirm, and it replays a click on the confirm button so
         * both paths share the same dismiss and callback logic. Returning true consumes Done,
         * while false leaves other actions to default handling.
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onClick(findViewById(R.id.tv_ui_confirm));
                return true;
            }
            return false;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // Runs 500 ms after the dialog is shown and shows the soft keyboard for inputView.
            postDelayed(() -> showKeyboard(inputView), 500);
        }

        /**
         * 隐藏软键盘
         */
        private void hideKeyboard() {
            hideKeyboard(inputView);
        }
    }

    /**
     * Only onConfirm must be implemented; onCancel is an empty default.
     */
    public interface InputListener {

        default void onCancel(BaseDialog dialog) {}

        void onConfirm(BaseDialog dialog, String content);
    }
}

/*
 * Builds a dialog frame with a title, a cancel and a confirm button, and places the caller's own
 * layout inside it. The constructor inflates the frame through the base builder; after that, the
 * overridden setContentView adds layouts into the container instead of replacing the frame.
 * autoDismiss closes the dialog only while the auto-dismiss flag is true.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;

/**
 *    desc   : 通用对话框（标题、内容、取消和确定按钮）
 */
public final class CommonDialog {

    /**
     * The frame {@code R.layout.ui_dialog}: a title, the dialog's own layout in
     * {@code ll_ui_container}, and cancel | confirm. Both buttons reach {@link #onClick(View)}.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;
        private final TextView mCancelView;
        private final View mLineView;
        private final TextView mConfirmView;

        private boolean mAutoDismiss = true;

        public Builder(Context context) {
            super(context);
            // Calls the base version on purpose, because this class's own setContentView only adds
            // into mContainerLayout, which is not assigned yet at this point.
            super.setContentView(R.layout.ui_dialog);

            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_ui_title);
            mCancelView = findViewById(R.id.tv_ui_cancel);
            mLineView = findViewById(R.id.v_ui_line);
            mConfirmView = findViewById(R.id.tv_ui_confirm);
            setOnClickListener(mCancelView, mConfirmView);
        }

        /** Puts the dialog's own layout into the frame. */
        @Override
        public B setContentView(@LayoutRes int id) {
            // Passing the container as parent with attachToRoot false gives the inflated view
            // layout params from the container before addView attaches it.
            mContainerLayout.addView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
            return (B) this;
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            return (B) this;
        }

        /** Null hides the cancel button. */
        public B setCancel(CharSequence text) {
            mCancelView.setText(text);
            // The divider shares the cancel button's visibility, so with no cancel text the
            // confirm button stands alone without a separator.
            int visibility = text == null ? View.GONE : View.VISIBLE;
            mCancelView.setVisibility(visibility);
            mLineView.setVisibility(visibility);
            return (B) this;
        }

        public B setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return (B) this;
        }

        public B setAutoDismiss(boolean dismiss) {
            mAutoDismiss = dismiss;
            return (B) this;
        }

        /** Dismisses the dialog unless setAutoDismiss(false) was called. */
        public void autoDismiss() {
            if (mAutoDismiss) {
                dismiss();
            }
        }
    }
}

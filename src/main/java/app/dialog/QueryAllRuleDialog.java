/*
 * Shows a rule dialog that needs to be accepted only once. show() reads the query-all rule version
 * from the user store; if it already reaches MIN_VERSION, show() calls onConfirm directly instead
 * of showing anything. Only the confirm button stores MIN_VERSION. Cancel dismisses without
 * saving, so the dialog appears again on the next show().
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;

import aop.SingleClick;

import user.UserManager;
import user.UserStore;

/**
 *    desc   : 查询所有规则对话框
 */
public final class QueryAllRuleDialog {

    // 最小弹窗版本
    public static final int MIN_VERSION = 15;

    public static final class QueryAllRuleDialogBuilder
            extends CommonDialog.Builder<QueryAllRuleDialogBuilder> {

        @Nullable
        public QueryAllRuleListener listener;

        public QueryAllRuleDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.queryallrule_dialog);
        }

        public QueryAllRuleDialogBuilder setListener(QueryAllRuleListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Saving before autoDismiss and the callback records the acceptance even when no
            // listener is set.
            if (viewId == R.id.tv_ui_confirm) {
                UserStore userStore = UserManager.getInstance().getUserStore();
                if (userStore == null) {
                    userStore = new UserStore();
                }

                userStore.setQueryAllRuleVersion(MIN_VERSION);

                UserManager.getInstance().saveUserStore(userStore);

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

        /**
         * Example: a stored 0 is below 15, so the dialog shows; after confirm stores 15, later
         * calls report onConfirm at once. No permission is checked here, unlike the location and
         * notification dialogs.
         */
        @Override
        public void show() {
            UserStore userStore = UserManager.getInstance().getUserStore();
            if (userStore == null) {
                userStore = new UserStore();
            }

            if (userStore.getQueryAllRuleVersion() >= MIN_VERSION) {
                if (listener == null) {
                    return;
                }

                listener.onConfirm(getDialog());
                return;
            }

            super.show();
        }

    }

    public interface QueryAllRuleListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {}

    }
}

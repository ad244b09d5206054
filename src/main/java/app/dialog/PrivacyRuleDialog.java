/*
 * Builds a privacy-agreement prompt whose rule text gets two tappable ranges that open the privacy
 * URL and the agreement URL in BrowserActivity. Both URLs come from the stored UserStore, or from
 * a fresh UserStore when none is stored. show() reads the stored privacy-rule flag: once it
 * reaches MIN_VERSION, the dialog is not shown and the listener's onConfirm runs at once.
 * Confirming stores MIN_VERSION and saves the record. Cancelling leaves the flag unchanged, so the
 * prompt appears again on the next show().
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import aop.SingleClick;
import user.UserManager;
import user.UserStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;

public final class PrivacyRuleDialog {

    /**
     * Value saved on confirm. show() treats any stored flag of 16 or more as accepted and skips
     * super.show().
     */
    public static final int MIN_VERSION = 16 ;

    /**
     * Callbacks for the two buttons; onCancel has an empty default, so callers only have to
     * implement onConfirm.
     */
    public interface PrivacyRuleListener {

        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {

        }

    }

    public static final class PrivacyRuleBuilder extends CommonDialog.Builder<PrivacyRuleBuilder> {

        /**
         * May stay null; show() and onClick check it before every callback, so a builder without a
         * listener still works.
         */
        @Nullable
        public PrivacyRuleListener listener;

        public final View layoutView ;
        public final AppCompatTextView ruleTextView;

        public PrivacyRuleBuilder(Context context) {
            super(context);

            setContentView(R.layout.yinsirule_dialog);

            layoutView = findViewById(com.hjq.base.R.id.layout);
            ruleTextView = findViewById(R.id.actv_rule) ;

            // Copies the current text into a mutable builder so spans can be attached before it is
            // set back on the view.
            SpannableStringBuilder builder = new SpannableStringBuilder(ruleTextView.getText());
            // Colour, underline and click span share the range 8 to 12 with an exclusive end,
            // covering characters 8, 9, 10 and 11; moving one range without the others splits the
            // link styling.
            builder.setSpan(new ForegroundColorSpan(getColor(R.color.common_accent_color)), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    // The URL is read at tap time, not at build time, so a record saved after the
                    // dialog was built is still used.
                    UserStore user = UserManager.getInstance().getUserStore() ;
                    if(user==null) user = new UserStore();
                    BrowserActivity.start(getActivity(),user.getPrivacyUrl());
                }
            }, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second link spans 13 to 17, leaving character 12 outside both links.
            builder.setSpan(new ForegroundColorSpan(getColor(R.color.common_accent_color)), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(@NonNull View widget) {
                    UserStore user = UserManager.getInstance().getUserStore() ;
                    if(user==null) user = new UserStore();
                    BrowserActivity.start(getActivity(),user.getAgreementUrl());
                }
            }, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the ClickableSpan instances never receive taps.
            ruleTextView.setMovementMethod(LinkMovementMethod.getInstance());
            ruleTextView.setText(builder);
            // A fully transparent highlight keeps a tapped link from being tinted.
            ruleTextView.setHighlightColor(Color.parseColor("#00000000"));
        }

        @Override
        public void show() {

            UserStore user = UserManager.getInstance().getUserStore() ;
            if(user==null) user = new UserStore();
            // A stored 16 skips the dialog; a stored 15 or the fresh record's default falls
            // through to super.show().
            if(user.getPrivacyRuleVersion()>=MIN_VERSION) {
                if(listener==null) return ;
                // onConfirm gets getDialog() even though the dialog was never shown on this path.
                listener.onConfirm(getDialog());
                return ;
            }

            super.show();
        }

        public PrivacyRuleBuilder setListener(PrivacyRuleListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId() ;

            if (id == R.id.tv_ui_confirm ) {
                UserStore user = UserManager.getInstance().getUserStore() ;
                if(user==null) user = new UserStore();
                // Storing MIN_VERSION makes the next show() call skip the dialog.
                user.setPrivacyRuleVersion(MIN_VERSION);
                // Saving is what lets a later show() read the flag back through getUserStore().
                UserManager.getInstance().saveUserStore(user);

                // Dismisses before the callback runs.
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onConfirm(getDialog());
            }
            else if (id == R.id.tv_ui_cancel) {
               // 被取消时，不更新标记
                autoDismiss();
                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }

    }
}

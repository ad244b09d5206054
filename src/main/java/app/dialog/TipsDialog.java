package app.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.annotation.DrawableRes;

import com.org.cqxzch.tiktok.R;

/**
 * desc   : 吐司提示弹窗
 */
public final class TipsDialog {

    public static final int TIPS_ICON_FINISH = R.drawable.tips_finish_ic ;
    public static final int TIPS_ICON_ERROR = R.drawable.tips_error_ic ;
    public static final int TIPS_ICON_WARNING = R.drawable.tips_warning_ic ;

    public static final class TipsBuilder
            extends com.hjq.base.BaseDialog.Builder<TipsBuilder>
            implements Runnable, com.hjq.base.BaseDialog.OnShowListener {

        public final TextView messageView;
        public final ImageView iconView;

        /**
         * Milliseconds before run() is posted. It is read once in onShow(), so setDuration must be
         * called before that.
         */
        public int duration = 2000;

        public TipsBuilder(Context context) {
            super(context);
            setContentView(R.layout.tips_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            setCancelable(false);

            messageView = findViewById(R.id.tv_tips_message);
            iconView = findViewById(R.id.iv_tips_icon);

            addOnShowListener(this);
        }

        public TipsBuilder setDuration(int millis) {
            duration = millis;
            return this;
        }

        /**
         * Hands this builder to postDelayed() as the Runnable, so run() is the delayed step that
         * ends the tip.
         */
        @Override
        public void onShow(com.hjq.base.BaseDialog dialog) {
            postDelayed(this, duration);
        }

        public TipsBuilder setIconResource(@DrawableRes int id) {
            iconView.setImageResource(id);
            return this;
        }

        public TipsBuilder setMessageResource(@StringRes int id) {
            return setMessage(getString(id));
        }

        public TipsBuilder setMessage(CharSequence text) {
            messageView.setText(text);
            return this;
        }

        @Override
        public void run() {
            // By the time the delay ends the tip may be gone; dismiss() is skipped unless
            // isShowing() holds.
            if (!isShowing()) {
                return;
            }
            dismiss();
        }

        @Override
        public com.hjq.base.BaseDialog build() {
            // Building without an icon throws, so setIconResource must be called before build().
            if (iconView.getDrawable() == null) {
                throw new IllegalArgumentException("The display type must be specified");
            }
            return super.build();
        }
    }
}

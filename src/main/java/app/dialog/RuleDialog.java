/*
 * Presents a permission-rules dialog with a text block holding two tappable links and a checkable
 * list of RuleBean entries. The constructor styles two fixed character ranges of the layout text
 * as links that open BrowserActivity with the agreement or privacy URL from the user store, then
 * fills the list through setupRules. Each row toggles its own selected flag on tap. Confirm
 * collects the ticked rules through RuleAdapter.getSelectedRules and hands them to
 * onRulesConfirmed. As in PayWayDialog, the content height is capped at three fifths of the screen
 * after the list lays out.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseDialog;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.ui.activity.BrowserActivity;
import com.org.cqxzch.tiktok.ui.dialog.model.RuleBean;

import java.util.ArrayList;

import aop.SingleClick;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;

import user.UserManager;
import user.UserStore;

/**
 *    desc   : 选择规则对话框
 */
public final class RuleDialog {

    public static final class RuleDialogBuilder
            extends CommonDialog.Builder<RuleDialogBuilder>
            implements View.OnLayoutChangeListener, Runnable {

        public final View contentView;
        public final AppCompatTextView rulesView;
        public final RecyclerView recyclerView;

        public final RuleAdapter adapter;

        @Nullable
        public RuleListener listener;

        public RuleDialogBuilder(Context context) {
            super(context);

            setContentView(R.layout.rule_dialog);

            contentView = findViewById(com.hjq.base.R.id.layout);

            rulesView = findViewById(R.id.actv_rule);
            // The spans below use fixed offsets 49–55 and 56–62 into this layout text. The string
            // resource must therefore be at least 62 characters long and keep the link words at
            // those positions, because SpannableStringBuilder.setSpan throws
            // IndexOutOfBoundsException for ranges past the end.
            SpannableStringBuilder builder = new SpannableStringBuilder(rulesView.getText());
            // Size, color and underline mark the first range as a link. SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps the styling from spreading to text inserted at either edge.
            builder.setSpan(new RelativeSizeSpan(1.2f), 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getColor(R.color.common_accent_color)), 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The URL is read from the store at tap time, not at construction, so a value saved
            // after the dialog was built is still used. A null store falls back to a fresh
            // UserStore.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    UserStore userStore = UserManager.getInstance().getUserStore();
                    if (userStore == null) {
                        userStore = new UserStore();
                    }
                    BrowserActivity.start(getActivity(), userStore.getAgreementUrl());
                }
            }, 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The second range is styled the same way and opens the privacy URL instead.
            builder.setSpan(new RelativeSizeSpan(1.2f), 56, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getColor(R.color.common_accent_color)), 56, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new UnderlineSpan(), 56, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    UserStore userStore = UserManager.getInstance().getUserStore();
                    if (userStore == null) {
                        userStore = new UserStore();
                    }
                    BrowserActivity.start(getActivity(), userStore.getPrivacyUrl());
                }
            }, 56, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpans would never receive taps.
            rulesView.setMovementMethod(LinkMovementMethod.getInstance());
            rulesView.setText(builder);
            // This color has zero alpha, so tapping a link leaves no visible highlight behind it.
            rulesView.setHighlightColor(Color.parseColor("#00000000"));

            recyclerView = findViewById(R.id.rv_select_list);
            recyclerView.setItemAnimator(null);
            adapter = new RuleAdapter(getContext());
            recyclerView.setAdapter(adapter);

            setupRules();
        }

        /**
         * Builds the fixed rule list, a single storage entry that starts unselected, then arms the
         * one-shot layout listener for the height cap.
         */
        public final void setupRules() {
            ArrayList<RuleBean> items = new ArrayList<>();

            RuleBean item = new RuleBean()
                    .setPermission(RuleBean.PERMISSION.STORAGE)
                    .setTitle("读取/写入存储「建议」")
                    .setHint("缓存数据，减少流量消耗和网络请求")
                    .setSelected(false);
            items.add(item);

            adapter.setItems(items);

            recyclerView.addOnLayoutChangeListener(this);
        }

        public RuleDialogBuilder setListener(RuleListener listener) {
            this.listener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                // Selected rules are collected before dismissing; an empty list is passed on when
                // nothing was ticked.
                ArrayList<RuleBean> items = adapter.getSelectedRules();

                autoDismiss();

                if (listener == null) {
                    return;
                }

                listener.onRulesConfirmed(getDialog(), items);

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();

                if (listener == null) {
                    return;
                }
                listener.onCancel(getDialog());
            }
        }

        /**
         * Removes itself at once so the resize runs only after the first layout. It posts run so
         * the measured height is read after the pass completes.
         */
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            recyclerView.removeOnLayoutChangeListener(this);
            post(this);
        }

        /**
         * Applies the same cap as PayWayDialog, screen height / 5 * 3, so a 2000 px screen allows
         * 400 * 3 = 1200 px. Taller content is fixed at that height and shorter content wraps.
         * Params are reset only when the value changes.
         */
        @Override
        public void run() {

            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            int maxHeight = getScreenHeight() / 5 * 3;
            if (contentView.getHeight() > maxHeight) {
                if (layoutParams.height != maxHeight) {
                    layoutParams.height = maxHeight;
                    contentView.setLayoutParams(layoutParams);
                }
            } else {
                if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    contentView.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * 获取屏幕宽度
         */
        public final int getScreenWidth() {
            return getResources().getDisplayMetrics().widthPixels;
        }

        /**
         * 获取屏幕高度
         */
        public final int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * Multi-choice adapter: the selection lives in each RuleBean's selected flag rather than in
     * the adapter, so several rows can be ticked at once.
     */
    public static final class RuleAdapter extends AppAdapter<RuleBean>
            implements BaseAdapter.OnItemClickListener {

        public RuleAdapter(Context context) {
            super(context);
            setOnItemClickListener(this);
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        /**
         * Flips the tapped entry's flag and rebinds only that row, leaving the others untouched.
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            RuleBean item = getItem(position);
            item.setSelected(!item.isSelected());
            notifyItemChanged(position);
        }

        /**
         * 获取选中的规则
         */
        public ArrayList<RuleBean> getSelectedRules() {
            // Walks all items in adapter order and keeps those flagged selected. It returns a new
            // list, which is empty when nothing is ticked.
            ArrayList<RuleBean> items = new ArrayList<>();
            for (RuleBean item: getItems()) {
                if (item.isSelected()) {
                    items.add(item);
                }
            }
            return items;
        }

        public final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

            public final TextView titleView;
            public final TextView hintView;
            public final CheckBox checkView;

            public ViewHolder() {
                super(R.layout.rule_item);
                titleView = findViewById(R.id.actv_title);
                hintView = findViewById(R.id.actv_hint);
                checkView = findViewById(R.id.accb);
            }

            /**
             * Title and hint both switch to the accent color when the entry is selected and to
             * black60 otherwise. The hint expression makes the same choice with the condition
             * negated.
             */
            @Override
            public void onBindView(int position) {
                RuleBean item = getItem(position);

                titleView.setText(item.getTitle());

                hintView.setText(item.getHint());

                checkView.setChecked(item.isSelected());

                titleView.setTextColor(getColor(item.isSelected() ? R.color.common_accent_color : com.hjq.base.R.color.black60));
                hintView.setTextColor(getColor(!item.isSelected() ? com.hjq.base.R.color.black60 : R.color.common_accent_color));
            }
        }
    }

    /**
     * onRulesConfirmed is required and receives the selected rules; onCancel defaults to a no-op.
     */
    public interface RuleListener<RuleBean> {
        void onRulesConfirmed(BaseDialog dialog, ArrayList<RuleBean> rules);
        default void onCancel(BaseDialog dialog) {}
    }

}

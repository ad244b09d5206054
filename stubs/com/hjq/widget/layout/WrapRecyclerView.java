/*
 * Stand-in for the hjq widget library's WrapRecyclerView (com.hjq.widget), which no registry
 * serves: a RecyclerView with header and footer views around its adapter. The adapter is joined
 * with them in a ConcatAdapter, so its holders keep their own positions. Written from the app's
 * callers.
 */
package com.hjq.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class WrapRecyclerView extends RecyclerView {

    private final ViewsAdapter mHeaderAdapter = new ViewsAdapter();
    private final ViewsAdapter mFooterAdapter = new ViewsAdapter();

    public WrapRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter == null ? null : new ConcatAdapter(mHeaderAdapter, adapter, mFooterAdapter));
    }

    /** Inflates the layout and shows it above the items; works before or after setAdapter. */
    public <V extends View> V addHeaderView(@LayoutRes int id) {
        return mHeaderAdapter.addView(inflate(id));
    }

    /** Inflates the layout and shows it below the items; works before or after setAdapter. */
    public <V extends View> V addFooterView(@LayoutRes int id) {
        return mFooterAdapter.addView(inflate(id));
    }

    private View inflate(@LayoutRes int id) {
        return LayoutInflater.from(getContext()).inflate(id, this, false);
    }

    /** One item per view; each view is its own view type, and its holder is never recycled. */
    private static final class ViewsAdapter extends Adapter<ViewHolder> {

        private final List<View> mViews = new ArrayList<>();

        @SuppressWarnings("unchecked")
        <V extends View> V addView(View view) {
            mViews.add(view);
            notifyItemInserted(mViews.size() - 1);
            return (V) view;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return mViews.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(mViews.get(viewType)) {};
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.setIsRecyclable(false);
        }
    }
}

/*
 * Stand-in for the hjq base library's BaseAdapter (com.hjq.base), which no registry serves: a
 * RecyclerView adapter whose holders inflate a layout id, bind through onBindView, and report
 * item and child clicks with this adapter's own positions. Written from the app's callers.
 */
package com.hjq.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;
    private final SparseArray<OnItemClickListener> mChildClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(holder);
        }
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            View child = holder.findViewById(mChildClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(holder);
            }
        }
        holder.onBindView(position);
    }

    /** Gives the list this adapter's layout manager when the list has none. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (recyclerView.getLayoutManager() == null) {
            RecyclerView.LayoutManager layoutManager = createLayoutManager(mContext);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public String getString(@StringRes int id) {
        return mContext.getString(id);
    }

    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(mContext, id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /** Clicks on the child view with this id reach the listener with that child. */
    public void setOnChildClickListener(@IdRes int id, OnItemClickListener listener) {
        // Child clicks here reuse OnItemClickListener, where the library gives them a separate
        // OnChildClickListener; this stub also has no long-click listeners.
        mChildClickListeners.put(id, listener);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(@LayoutRes int id) {
            this(LayoutInflater.from(getContext()).inflate(id, getRecyclerView(), false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void onBindView(int position);

        @Override
        public void onClick(View view) {
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            OnItemClickListener listener = view == itemView ? mItemClickListener : mChildClickListeners.get(view.getId());
            if (listener != null) {
                listener.onItemClick(getRecyclerView(), view, position);
            }
        }

        public View getItemView() {
            return itemView;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }
}

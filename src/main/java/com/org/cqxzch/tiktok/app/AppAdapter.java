/*
 * Keeps a nullable item list for a list adapter built on BaseAdapter, and keeps that list and the
 * change notifications in step. Each method that changes the list edits `items` and then sends the
 * narrowest notify call that fits: a range insert, a single insert, remove or change, or a full
 * refresh. The item count given to the base adapter is the list size, or zero when no list is set.
 * setItems keeps the caller's list object itself, so later appends and inserts also change that
 * caller's list. Paging state, a view type and an extra object are only stored here and read back
 * through getters.
 */
package com.org.cqxzch.tiktok.app;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 列表适配器基类
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /**
     * Null until setItems or a method that creates the list runs; getDataSize and getItem treat
     * null as an empty list.
     */
    @Nullable
    public List<T> items;

    public int viewType = 1;

    @Nullable
    public Object extra;

    public boolean hasMore;

    /**
     * Starts at 1; nothing in this class changes it except setPageNumber.
     */
    public int pageNumber = 1;

    public AppAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Null or empty input does nothing. When the current list is null or empty, the given list
     * replaces it and a full refresh runs. Otherwise the range starts at the old size: 10 existing
     * plus 3 new notifies an insert at 10 with a count of 3.
     */
    public void appendItems(List<T> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.items == null || this.items.size() == 0) {
            setItems(items);
        } else {
            this.items.addAll(items);
            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
    }

    public void appendItems(List<T> items, boolean notifyForEach) {
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.items == null || this.items.size() == 0) {
            setItems(items);
        } else {
            this.items.addAll(items);
            // A true flag sends a full refresh instead of the range insert.
            if (notifyForEach) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(this.items.size() - items.size(), items.size());
            }
        }
    }

    public void insertItem(@IntRange(from = 0) int index, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // An index at or past the end appends instead: with size 4 and index 9 the item lands at 4
        // and notifyItemInserted(4) is sent.
        if (index < items.size()) {
            items.add(index, item);
        } else {
            items.add(item);
            index = items.size() - 1;
        }
        notifyItemInserted(index);
    }

    /**
     * Unlike insertItem, the index is not clamped, so it must be at most the current size. When
     * the current list is null or empty, the index is ignored and the given list replaces it.
     */
    public void insertItems(int index, List<T> items){
        if (items == null || items.size() == 0) {
            return;
        }
        if (this.items == null || this.items.size() == 0) {
            setItems(items);
        } else {
            this.items.addAll(index,items);
            notifyItemRangeInserted(index, items.size());
        }
    }

    public void addItem(@NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Passing the current size as the index makes insertItem take its append branch.
        insertItem(items.size(), item);
    }

    public void clear() {
        // An already empty or null list sends no notification.
        if (items == null || items.size() == 0) {
            return;
        }
        items.clear();
        notifyDataSetChanged();
    }

    public boolean containsItemAt(@IntRange(from = 0) int index) {
        // When a list is set, getItem needs an index below the size; with no list, getItem returns
        // null and this returns false.
        return containsItem(getItem(index));
    }

    public boolean containsItem(T item) {
        if (items == null || item == null) {
            return false;
        }
        return items.contains(item);
    }

    public int getDataSize() {
        return items == null ? 0 : items.size();
    }

    @Nullable
    public List<T> getItems() {
        return items;
    }

    public int getViewType() {
        return viewType;
    }

    @Nullable
    public Object getExtra() {
        return extra;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Needs a non-null list and an index below its size, because List.remove rejects anything
     * else.
     */
    public void removeItemAt(@IntRange(from = 0) int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void removeItem(@NonNull T item) {
        // Only the first element equal to the item is removed; an absent item changes nothing.
        int index = items.indexOf(item);
        if (index != -1) {
            removeItemAt(index);
        }
    }

    public void setItems(@Nullable List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItem(@IntRange(from = 0) int index, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // List.set replaces an existing element, so the index must be below the current size.
        items.set(index, item);
        notifyItemChanged(index);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Derived from hasMore, and setLastPage writes the inverse back, so both pairs of accessors
     * share one field.
     */
    public boolean isLastPage() {
        return !hasMore;
    }

    public void setLastPage(boolean lastPage) {
        hasMore = !lastPage;
    }

    public void setViewType(@IntRange(from = 0) int viewType) {
        this.viewType = viewType;
    }

    public void setExtra(@NonNull Object extra) {
        this.extra = extra;
    }

    public T getItem(@IntRange(from = 0) int index) {
        return items == null ? null : items.get(index);
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    /**
     * A holder that binds nothing, for rows whose view needs no data per position.
     */
    public final class SimpleHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        public SimpleHolder(@LayoutRes int id) {
            super(id);
        }

        public SimpleHolder(View view) {
            super(view);
        }

        @Override
        public void onBindView(int position) {
        }
    }
}

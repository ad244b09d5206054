/*
 * Binds notification records into rows of title, description and creation time, with a slanted
 * "new" tag. Each bind sets all five views from the record at its position.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.widget.view.SlantedTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.NotifyApi;

public final class NotifyAdapter extends AppAdapter<NotifyApi.Bean> {

    public NotifyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NotifyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotifyViewHolder();
    }

    private final class NotifyViewHolder extends AppAdapter<?>.ViewHolder {

        private final SlantedTextView newTag;
        private final TextView titleView;
        private final TextView descView;
        private final TextView timeView;
        private final TextView hintView;

        /**
         * The five views are found once per holder and reused on every bind.
         */
        private NotifyViewHolder() {
            super(R.layout.notify_item);
            descView = findViewById(R.id.tv_desc);
            hintView = findViewById(R.id.tv_hint);
            titleView = findViewById(R.id.tv_title);
            timeView = findViewById(R.id.tv_time);
            newTag = findViewById(R.id.stv_new);
        }

        @Override
        public void onBindView(int position) {
            NotifyApi.Bean item = getItem(position);
            descView.setText(item.getDesc());
            hintView.setText(item.getCreate_time());
            timeView.setText(item.getCreate_time());
            titleView.setText(item.getTitle());
            // A room id of -1 shows the slanted tag; any other id hides it with GONE. Both
            // branches run on every bind, so a recycled row never shows the tag of the item it
            // held before.
            if (item.getRoom_id()==-1) {
                newTag.setVisibility(View.VISIBLE);
            } else {
                newTag.setVisibility(View.GONE);
            }
        }
    }
}

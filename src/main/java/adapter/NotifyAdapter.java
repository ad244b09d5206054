/*
 * Binds NotifyApi.Bean notifications into notify_item rows showing title, description, creation
 * time and a slanted "new" badge.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.widget.view.SlantedTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.NotifyApi;

import com.org.cqxzch.tiktok.app.AppAdapter;

public final class NotifyAdapter extends AppAdapter<NotifyApi.Bean> {

    public NotifyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NotifyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotifyHolder();
    }

    public final class NotifyHolder extends ViewHolder {

        public final TextView descText;
        public final TextView hintText;
        public final TextView timeText;
        public final TextView titleText;
        public final SlantedTextView newBadge;

        /**
         * Views are looked up once per holder; onBindView only writes into them.
         */
        public NotifyHolder() {
            super(R.layout.notify_item);
            descText = findViewById(R.id.tv_desc);
            hintText = findViewById(R.id.tv_hint);
            titleText = findViewById(R.id.tv_title);
            timeText = findViewById(R.id.tv_time);
            newBadge = findViewById(R.id.stv_new);
        }

        @Override
        public void onBindView(int position) {
            NotifyApi.Bean item = getItem(position);
            descText.setText(item.getDesc());
            hintText.setText(item.getCreate_time());
            timeText.setText(item.getCreate_time());
            titleText.setText(item.getTitle());
            // The badge shows only when room_id is exactly -1; any other value hides it, and
            // setting the visibility on every bind clears what a recycled holder showed before.
            newBadge.setVisibility(item.getRoom_id() == -1 ? View.VISIBLE : View.GONE);
        }
    }
}

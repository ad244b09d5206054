/*
 * Shows videos in a two-column grid. Each cell has a Glide-loaded preview from the video path, the
 * duration, the file size, and a check box that reflects whether the video is in the list passed
 * to the constructor.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.ui.activity.VideoSelectActivity;
import com.org.cqxzch.tiktok.widget.PlayerView;

import java.util.List;

public final class VideoSelectAdapter extends AppAdapter<VideoSelectActivity.VideoBean> {

    /**
     * List of chosen videos held by reference from the caller; the adapter only reads it, so rows
     * must be rebound after the caller changes it for the check boxes to follow.
     */
    private final List<VideoSelectActivity.VideoBean> items;

    public VideoSelectAdapter(Context context, List<VideoSelectActivity.VideoBean> items) {
        super(context);
        this.items = items;
    }

    @NonNull
    @Override
    public VideoSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoSelectHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 2);
    }

    public final class VideoSelectHolder extends ViewHolder {

        public final ImageView imageView;
        public final CheckBox checkBox;
        public final TextView durationView;
        public final TextView sizeView;

        public VideoSelectHolder() {
            super(R.layout.video_select_item);
            imageView = findViewById(R.id.iv_video_select_image);
            checkBox = findViewById(R.id.iv_video_select_check);
            durationView = findViewById(R.id.tv_video_select_duration);
            sizeView = findViewById(R.id.tv_video_select_size);
        }

        @Override
        public void onBindView(int position) {
            VideoSelectActivity.VideoBean item = getItem(position);
            Glide.with(getContext())
                    .load(item.getVideoPath()).into(imageView);
            // contains compares with equals on VideoBean, so the check state depends on how that
            // class defines equality.
            checkBox.setChecked(items.contains(getItem(position)));
            // The duration is cast to int before PlayerView formats it, and the size is formatted
            // by util.FileSizeFormatter.
            durationView.setText(PlayerView.conversionTime((int) item.getVideoDuration()));
            sizeView.setText(util.FileSizeFormatter.format(item.getVideoSize()));
        }
    }

}

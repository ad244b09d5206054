/*
 * Shows video items in a two-column grid, each cell built from the video_select_item layout with a
 * Glide-loaded thumbnail, a checkbox, a duration label and a size label. The cells come from the
 * AppAdapter data via getItem. The separate videos list passed to the constructor decides which
 * cells are checked: on each bind the holder tests whether that list contains the bound item.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.ui.activity.VideoSelectActivity;
import com.org.cqxzch.tiktok.widget.PlayerView;

import java.util.List;

import com.bumptech.glide.Glide;
import util.FileSizeFormatter;

/**
 *    desc   : 视频选择适配器
 */
public final class VideoSelectAdapter extends AppAdapter<VideoSelectActivity.VideoInfo> {

    /**
     * This holds the caller's list reference, not a copy. A cell's checkbox is ticked only when
     * this list contains that cell's item, so edits to the list show once the affected cells are
     * rebound.
     */
    public final List<VideoSelectActivity.VideoInfo> videos;

    public VideoSelectAdapter(Context context, List<VideoSelectActivity.VideoInfo> videos) {
        super(context);
        this.videos = videos;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(@NonNull Context context) {
        // 垂直布局
        return new GridLayoutManager(context, 2);
    }

    public final class VideoViewHolder extends AppAdapter<?>.ViewHolder {

        public final ImageView thumbnail;
        public final CheckBox checkBox;
        public final TextView durationView;
        public final TextView sizeView;

        public VideoViewHolder() {
            super(R.layout.video_select_item);
            thumbnail = findViewById(R.id.iv_video_select_image);
            checkBox = findViewById(R.id.iv_video_select_check);

            durationView = findViewById(R.id.tv_video_select_duration);
            sizeView = findViewById(R.id.tv_video_select_size);


        }

        @Override
        public void onBindView(int position) {
            VideoSelectActivity.VideoInfo item = getItem(position);
            // 加载缩略图
            Glide.with(getContext()).load(item.getPath()).into(thumbnail);
            // 设置选中
            checkBox.setChecked(getVideos(VideoSelectAdapter.this).contains(getItem(position)));

            // The duration is cast to int before formatting, so a value beyond the int range wraps
            // around.
            durationView.setText(PlayerView.conversionTime((int) item.getDuration()));
            sizeView.setText(FileSizeFormatter.formatSize(item.getSize()));
        }
    }

    /**
     * onBindView uses this static accessor to reach the outer adapter's list.
     */
    public static List<VideoSelectActivity.VideoInfo> getVideos(VideoSelectAdapter adapter) {
        return adapter.videos;
    }
}

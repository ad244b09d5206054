/*
 * Stand-in for the Luban image compressor (top.zibin.luban), which no registry serves. Written
 * from FabuActivity's call; the compressing itself is done by the app's own engine,
 * app.image.ImageCompressor.
 */
package top.zibin.luban;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.image.ImageCompressor;
import app.image.ImageSource;

public final class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();
        private int mIgnoreBy;
        private String mTargetDir;
        private CompressionPredicate mFilter;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder load(List<String> paths) {
            mPaths.addAll(paths);
            return this;
        }

        /** Files below this size in KB are returned as they are. */
        public Builder ignoreBy(int kb) {
            mIgnoreBy = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            mTargetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            mFilter = filter;
            return this;
        }

        /**
         * Compresses the loaded images in the calling thread, one result per path in the same
         * order: a path the filter rejects, or a file below ignoreBy KB, as it is; any other into
         * a new file in the target dir (the cache's "luban" folder when none is set).
         */
        public List<File> get() throws IOException {
            File dir = mTargetDir != null ? new File(mTargetDir) : new File(mContext.getCacheDir(), "luban");
            List<File> files = new ArrayList<>();
            for (String path : mPaths) {
                File file = new File(path);
                if ((mFilter != null && !mFilter.apply(path)) || file.length() < mIgnoreBy * 1024L) {
                    files.add(file);
                    continue;
                }
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                boolean png = path.toLowerCase().endsWith(".png");
                File out = File.createTempFile("luban_", png ? ".png" : ".jpg", dir);
                files.add(new ImageCompressor(new PathSource(path), out, png).compress());
            }
            return files;
        }
    }

    // A fresh stream on each open(), as ImageCompressor needs.
    private static final class PathSource implements ImageSource {

        private final String mPath;

        PathSource(String path) {
            mPath = path;
        }

        @Override
        public InputStream open() throws IOException {
            return new FileInputStream(mPath);
        }

        @Override
        public String getPath() {
            return mPath;
        }
    }
}

/*
 * Sets Glide's app-wide options and components. applyOptions prepares a "glide" folder under the
 * app cache directory for a size-capped disk cache, enlarges the default memory cache and bitmap
 * pool, and sets default loading and error images. registerComponents sends every
 * GlideUrl-to-InputStream load through OkHttpUrlLoader with the EasyConfig client.
 */
package com.org.cqxzch.tiktok.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.hjq.http.EasyConfig;
import com.org.cqxzch.tiktok.R;

import com.bumptech.glide.annotation.GlideModule;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;

import com.bumptech.glide.load.model.GlideUrl;

/**
 *
 * Glide 全局配置
 */
@GlideModule
public final class GlideConfig extends com.bumptech.glide.module.AppGlideModule {

    /** 磁盘最大缓存大小为 500m  */
    public static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    /**
     * 500 * 1024 * 1024 is 524,288,000 bytes, which still fits in an int.
     */
    public static com.bumptech.glide.load.engine.cache.DiskCache createDiskCache(File cacheDir) {
        return DiskLruCacheWrapper.create(cacheDir, DISK_CACHE_SIZE);
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        File glideFile = new File(context.getCacheDir(), "glide");
        if (glideFile.exists() && glideFile.isFile()) {
            // 缓存目录的路径被一个文件占用时，先删除这个文件
            glideFile.delete();
        }
        // Runs after the delete above, so a path that held a plain file becomes a directory before
        // the cache uses it.
        if (!glideFile.exists()) {
            // 如果不存在，则需要手动创建目录
            glideFile.mkdirs();
        }
        // A lambda is passed, so createDiskCache runs only when the lambda is invoked, not here.
        builder.setDiskCache(() -> createDiskCache(glideFile));
        // 在默认计算出的内存缓存和图片池大小基础上放大 1.2 倍
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // The cast truncates: a computed default of 100,000,001 bytes gives a cache of 120,000,001
        // bytes.
        builder.setMemoryCache(new LruResourceCache((int) (1.2d * defaultMemoryCacheSize)));
        builder.setBitmapPool(new LruBitmapPool((int) (1.2d * defaultBitmapPoolSize)));
        // 设置默认请求参数，这里统一设置加载中图片和错误回调图片
        builder.setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                .placeholder(R.drawable.image_loading_ic) // 设置成功前占位图
                .error(R.drawable.image_error_ic)); // 设置失败后占位图
    }

    /**
     * The client is read once, when Glide registers components, so a client set in EasyConfig
     * afterwards is not used for images.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull com.bumptech.glide.Registry registry) {
        // 使用 OkHttp 作为 Glide 的请求框架
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(EasyConfig.getInstance().getClient()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false means Glide does not look for modules declared in the manifest.
        return false;
    }
}

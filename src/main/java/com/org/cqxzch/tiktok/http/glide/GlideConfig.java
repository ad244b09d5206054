package com.org.cqxzch.tiktok.http.glide;

import android.content.Context;

import c.o0_2;

import com.bumptech.glide.d_2;
import com.hjq.http.EasyConfig;
import com.org.cqxzch.tiktok.R;

import g4.c_2;

import java.io.File;
import java.io.InputStream;

import n4.k_2;

import o4.e_2;
import o4.i_2;
import o4.l_2;

import r4.g_2;

/**
 *
 * Glide 全局配置
 */
@c_2
public final class GlideConfig extends b5.a_2 {

    /** 磁盘最大缓存大小为 500m  */
    public static final int DISK_CACHE_SIZE = 500 * 1024 * 1024;

    /**
     * DISK_CACHE_SIZE is 500 × 1024 × 1024 = 524,288,000 bytes, which still fits in an int.
     */
    public static o4.a_2 createDiskCacheFactory(File cacheDir) {
        return e_2.d(cacheDir, DISK_CACHE_SIZE);
    }

    @Override
    public void a(@o0_2 Context context, @o0_2 d_2 builder) {
        File glideFile = new File(context.getCacheDir(), "glide");
        if (glideFile.exists() && glideFile.isFile()) {
            // 缓存目录的路径被一个文件占用时，先删除这个文件
            glideFile.delete();
        }
        // This must run after the delete above, so a file sitting on the path is gone before
        // mkdirs creates the directory.
        if (!glideFile.exists()) {
            // 如果不存在，则需要手动创建目录
            glideFile.mkdirs();
        }
        // A lambda is passed, so createDiskCacheFactory runs only when the lambda is invoked, not
        // here.
        builder.j(() -> createDiskCacheFactory(glideFile));
        // 在默认计算出的内存缓存和图片池大小基础上放大 1.2 倍
        l_2 calculator = new l_2.a_2(context).a();
        int defaultMemoryCacheSize = calculator.d();
        int defaultBitmapPoolSize = calculator.b();
        // Example: a default of 100,000,000 bytes becomes 120,000,000; the int cast drops any
        // fraction.
        builder.q(new i_2((int) (1.2d * defaultMemoryCacheSize)));
        builder.e(new k_2((int) (1.2d * defaultBitmapPoolSize)));
        // 设置默认请求参数，这里统一设置加载中图片和错误回调图片
        builder.h(new d5.i_2()
                .w0(R.drawable.image_loading_ic) // 设置成功前占位图
                .x(R.drawable.image_error_ic)); // 设置失败后占位图
    }

    @Override
    public void b(@o0_2 Context context, @o0_2 com.bumptech.glide.c_2 glide, @o0_2 com.bumptech.glide.k_2 registry) {
        // 使用 OkHttp 作为 Glide 的请求框架
        registry.y(g_2.class, InputStream.class, new OkHttpUrlLoader.Factory(EasyConfig.getInstance().getClient()));
    }

    @Override
    public boolean c() {
        return false;
    }
}

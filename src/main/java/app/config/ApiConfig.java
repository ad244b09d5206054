/*
 * Reads the server address, package name and version name from the Application held by AppManager,
 * so AppManager must be initialised before any of these is called.
 */
package app.config;

import android.app.Application;
import android.content.pm.PackageManager;

import com.org.cqxzch.tiktok.R;

import manager.AppManager;

/**
 * desc   : 接口配置：服务器地址取自设置 R.string.server_url
 */
public final class ApiConfig {

    public static String getBaseUrl() {
        return getApplication().getString(R.string.server_url);
    }

    public static String getPackageName() {
        return getApplication().getPackageName();
    }

    public static String getVersionName() {
        try {
            return getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version name instead of an exception.
            return "";
        }
    }

    private static Application getApplication() {
        return AppManager.getInstance().getApplication();
    }
}

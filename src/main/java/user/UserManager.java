/*
 * Keeps two JSON documents in the private preferences file "user" and caches each in memory. The
 * profile is loaded eagerly by init, and the store is loaded lazily on the first getUserStore.
 * init must run before any other call, because every read and write goes through the static
 * preferences it sets. Each save replaces the cached object first and then writes with apply, so
 * memory is current before the disk write finishes.
 */
package user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * desc   : 用户存储管理：UserStore 与用户资料 UserInfo 以 JSON 保存在 SharedPreferences 中
 */
public final class UserManager {

    private static final String KEY_USER_STORE = "user_store";

    private static final String KEY_USER_INFO = "user_info";

    private static final UserManager INSTANCE = new UserManager();

    private static SharedPreferences sPreferences;

    private final Gson mGson = new Gson();

    private UserStore mUserStore;

    private UserInfo mUserInfo;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在 Application 中初始化
     */
    public static void init(Context context) {
        sPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Clearing the cached store makes the next getUserStore read it again from the preferences
        // just opened.
        INSTANCE.mUserStore = null;
        INSTANCE.reload();
    }

    private void reload() {
        // A missing key yields a null string, which Gson turns into a null profile.
        mUserInfo = mGson.fromJson(sPreferences.getString(KEY_USER_INFO, null), UserInfo.class);
    }

    /**
     * 没有保存过时返回 null
     */
    public UserStore getUserStore() {
        if (mUserStore == null) {
            mUserStore = mGson.fromJson(sPreferences.getString(KEY_USER_STORE, null), UserStore.class);
        }
        return mUserStore;
    }

    public void saveUserStore(UserStore userStore) {
        mUserStore = userStore;
        sPreferences.edit().putString(KEY_USER_STORE, mGson.toJson(userStore)).apply();
    }

    /**
     * 没有保存过时返回 null
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        sPreferences.edit().putString(KEY_USER_INFO, mGson.toJson(userInfo)).apply();
    }

    public void clearUserInfo() {
        mUserInfo = null;
        sPreferences.edit().remove(KEY_USER_INFO).apply();
    }
}

package user;

import com.google.gson.Gson;

/**
 * desc   : 用户资料管理：UserInfo 以 JSON 保存在 SharedPreferences 中
 */
public final class UserManager2 {

    private static final String KEY_USER_INFO = "user_info";

    private static final UserManager2 INSTANCE = new UserManager2();

    private final Gson mGson = new Gson();

    private UserInfo mUserInfo;

    public static UserManager2 getInstance() {
        return INSTANCE;
    }

    void reload() {
        mUserInfo = mGson.fromJson(UserManager.getPreferences().getString(KEY_USER_INFO, null), UserInfo.class);
    }

    /**
     * 没有保存过时返回 null
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void saveUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        UserManager.getPreferences().edit().putString(KEY_USER_INFO, mGson.toJson(userInfo)).apply();
    }

    public void clearUserInfo() {
        mUserInfo = null;
        UserManager.getPreferences().edit().remove(KEY_USER_INFO).apply();
    }
}

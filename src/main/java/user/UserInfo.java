/*
 * Holds the user's profile as persisted by UserManager. update copies uid, nickname, avatar and
 * the membership fields from the server bean into an existing or new object and saves it at once.
 * Description and hint are never set here, so they keep whatever the stored JSON or the passed
 * object already held.
 */
package user;

import com.org.cqxzch.tiktok.http.api.UserInfoApi;

/**
 * desc   : 用户资料：昵称、头像与会员状态
 */
public final class UserInfo {

    private String uid;
    private String nickName;
    private String avatar;
    /** 1 表示会员 */
    private int vipStatus;
    private String vipExpireTime;
    private String desc;
    private String hint;

    /**
     * 用接口返回的资料更新（info 为 null 时新建）并保存
     */
    public static void update(UserInfoApi.Bean bean, UserInfo info) {
        if (info == null) {
            info = new UserInfo();
        }
        info.uid = bean.getUid();
        info.nickName = bean.getWx_name();
        info.avatar = bean.getWx_headimg();
        info.vipStatus = bean.getVip_status();
        info.vipExpireTime = bean.getVip_expire_time();
        // Saving also makes this object the manager's cached profile, so a passed-in reference and
        // UserManager.getUserInfo then return the same instance.
        UserManager.getInstance().saveUserInfo(info);
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getVipExpireTime() {
        return vipExpireTime;
    }

    public void setVipExpireTime(String vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getHint() {
        return hint;
    }
}

/*
 * Carries the login credentials, upload credentials, server-sent links and the recorded version of
 * each permission rule dialog. UserManager persists it as one JSON object. The static helpers fill
 * a store and save it straight away, and saveLogin creates one when given null. Plain setters only
 * change the object, so a caller must pass it to UserManager.saveUserStore to keep the change.
 * Both login overloads feed one private method, so the two login answers are stored the same way.
 */
package user;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.AutoLoginApi;
import com.org.cqxzch.tiktok.http.api.JsTokenApi;
import com.org.cqxzch.tiktok.http.api.WxLoginApi;

import manager.AppManager;

/**
 * desc   : 本地用户存储：登录信息、上传凭证、各链接与规则弹窗的应答（由 UserManager 保存）
 */
public final class UserStore {

    /** 登录后为 16，其余为访客 */
    public static final int TYPE_LOGIN = 16;

    /**
     * saveLogin sets this to TYPE_LOGIN; a new store starts at 0, which is not the login value.
     */
    private int type;
    private String token;
    private String loginType;
    private String loginKey;
    private String deviceToken;
    private String domain;
    private String uploadToken;
    private String age;
    private String sex;
    private String mask;
    private String tutorialUrl;
    /** 登录前的默认链接取自设置，登录后由服务器返回的链接替换 */
    private String privacyUrl = AppManager.getInstance().getApplication().getString(R.string.privacy_url);
    private String agreementUrl = AppManager.getInstance().getApplication().getString(R.string.agreement_url);
    private String vipProtocolUrl;
    private String kefuMessage;
    private String qiandaoType;
    private String freeViewFlag;
    /**
     * The five rule versions start at 0 and change only through their setters.
     */
    private int privacyRuleVersion;
    private int storageRuleVersion;
    private int locationRuleVersion;
    private int notificationRuleVersion;
    private int queryAllRuleVersion;

    /**
     * 保存登录返回的凭证，并标记为已登录
     */
    public static void saveLogin(AutoLoginApi.Bean bean, UserStore store) {
        saveLogin(store, bean.getToken(), bean.getLogin_type(), bean.getLogin_key());
    }

    public static void saveLogin(WxLoginApi.Bean bean, UserStore store) {
        saveLogin(store, bean.getToken(), bean.getLogin_type(), bean.getLogin_key());
    }

    /**
     * A null store means no login was saved before, so a fresh one is made with the default links
     * and zero rule versions, then filled. Type, token, login type and key are overwritten
     * together, so no value from an earlier account remains; the upload credentials and other
     * fields stay.
     */
    private static void saveLogin(UserStore store, String token, String loginType, String loginKey) {
        if (store == null) {
            store = new UserStore();
        }
        store.type = TYPE_LOGIN;
        store.token = token;
        store.loginType = loginType;
        store.loginKey = loginKey;
        UserManager.getInstance().saveUserStore(store);
    }

    /**
     * 保存七牛上传的域名和凭证
     */
    public static void save(JsTokenApi.Bean bean, UserStore store) {
        // The store must not be null here, since this method, unlike saveLogin, makes no new one.
        store.domain = bean.getDomain();
        store.uploadToken = bean.getUptoken();
        UserManager.getInstance().saveUserStore(store);
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDomain() {
        return domain;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getTutorialUrl() {
        return tutorialUrl;
    }

    public void setTutorialUrl(String tutorialUrl) {
        this.tutorialUrl = tutorialUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getVipProtocolUrl() {
        return vipProtocolUrl;
    }

    public void setVipProtocolUrl(String vipProtocolUrl) {
        this.vipProtocolUrl = vipProtocolUrl;
    }

    public String getKefuMessage() {
        return kefuMessage;
    }

    public void setKefuMessage(String kefuMessage) {
        this.kefuMessage = kefuMessage;
    }

    public String getQiandaoType() {
        return qiandaoType;
    }

    public String getFreeViewFlag() {
        return freeViewFlag;
    }

    public int getPrivacyRuleVersion() {
        return privacyRuleVersion;
    }

    public void setPrivacyRuleVersion(int privacyRuleVersion) {
        this.privacyRuleVersion = privacyRuleVersion;
    }

    public int getStorageRuleVersion() {
        return storageRuleVersion;
    }

    public void setStorageRuleVersion(int storageRuleVersion) {
        this.storageRuleVersion = storageRuleVersion;
    }

    public int getLocationRuleVersion() {
        return locationRuleVersion;
    }

    public void setLocationRuleVersion(int locationRuleVersion) {
        this.locationRuleVersion = locationRuleVersion;
    }

    public int getNotificationRuleVersion() {
        return notificationRuleVersion;
    }

    public void setNotificationRuleVersion(int notificationRuleVersion) {
        this.notificationRuleVersion = notificationRuleVersion;
    }

    public int getQueryAllRuleVersion() {
        return queryAllRuleVersion;
    }

    public void setQueryAllRuleVersion(int queryAllRuleVersion) {
        this.queryAllRuleVersion = queryAllRuleVersion;
    }
}

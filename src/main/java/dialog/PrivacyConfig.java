package dialog;

/**
 *    desc   : 隐私协议配置
 */
public final class PrivacyConfig {

    /** 不同意隐私协议时：true 退出软件，false 进入访客模式 */
    public static boolean exitOnDisagree = false;

    private PrivacyConfig() {}
}

package permission;

import java.util.List;

/**
 *    desc   : 权限申请结果回调
 */
public interface PermissionCallback {

    /**
     * 有权限被授予时回调
     *
     * @param permissions           被授予的权限
     * @param all                   是否全部授予
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * 有权限被拒绝时回调
     *
     * @param permissions           被拒绝的权限
     * @param never                 是否有权限被永久拒绝（只能到系统设置里授予）
     */
    void onDenied(List<String> permissions, boolean never);
}

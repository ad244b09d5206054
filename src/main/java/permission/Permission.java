/*
 * Permission name constants: a notification entry that PermissionRequest handles outside the
 * system dialog, and a storage group for reading and writing external storage.
 */
package permission;

import android.Manifest;

/**
 *    desc   : 权限常量
 */
public final class Permission {

    /** 通知栏权限（不是运行时权限：通知开启即视为已授予，申请时跳转到应用的通知设置） */
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private Permission() {}

    /** 权限组 */
    public static final class Group {

        /** 存储权限 */
        public static final String[] STORAGE = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        private Group() {}
    }
}

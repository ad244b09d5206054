/*
 * Stand-in for the Qiniu upload SDK's Zone (com.qiniu.android.common), which no registry serves.
 * Uploads here go to the app's one server (see UploadManager), so a zone selects nothing.
 */
package com.qiniu.android.common;

public class Zone {
}

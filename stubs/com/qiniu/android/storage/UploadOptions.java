/*
 * Stand-in for the Qiniu upload SDK's UploadOptions (com.qiniu.android.storage), which no
 * registry serves. The app passes none, so it carries nothing.
 */
package com.qiniu.android.storage;

public class UploadOptions {
}

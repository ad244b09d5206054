/*
 * Deletes a file or a directory tree depth first, removing children before their parent.
 */
package files;

import java.io.File;

/**
 * desc   : 文件工具
 */
public final class FileUtils {

    /**
     * 删除文件或整个目录（含其中的文件）；不存在时也算删除成功
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only this file's deletion decides the result; if a child could not be deleted, the
        // directory stays non-empty and this returns false.
        return file.delete();
    }
}

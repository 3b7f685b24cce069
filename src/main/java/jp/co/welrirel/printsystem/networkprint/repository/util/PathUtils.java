/*
 * Helpers that split a path string at its last dot or its last slash.
 */
package jp.co.welrirel.printsystem.networkprint.repository.util;

import java.io.File;

public class PathUtils {

    private PathUtils() {
    }

    /**
     * Returns the text after the last dot, without the dot, so "a/b.tar.gz" gives "gz". No dot
     * gives null, and a trailing dot gives "".
     */
    public static String getExtension(String filePath) {
        if (filePath == null) {
            return null;
        }
        int extIndex = filePath.lastIndexOf('.');
        if (extIndex != -1) {
            return filePath.substring(extIndex + 1);
        }
        return null;
    }

    /**
     * A path ending in a slash only loses that slash, so "a/b/" gives "a/b". An empty path, "/",
     * or a path without a slash gives "/".
     */
    public static String getParentFolderPath(String filePath) {
        if (filePath == null) return null;
        if (filePath.isEmpty() || "/".equals(filePath) || !filePath.contains("/")) return "/";
        if (filePath.endsWith("/")) {
            return filePath.substring(0, filePath.length() -1);
        }
        File file = new File(filePath);
        return file.getParent();
    }
}

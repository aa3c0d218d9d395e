package app.util2;

import android.content.Context;

import com.quarinex.czjorg.app.AppContext;

import java.io.File;

/**
 * Files of the app under its external files directory (its internal files directory when there
 * is no external storage). Directories are made on demand.
 */
public class PathUtils {

    private static File getRootDir() {
        Context context = AppContext.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }

    /**
     * The absolute path of the file name in the sub directory dir, which is made if missing.
     */
    public static String buildFilePath(String dir, String name) {
        File folder = new File(getRootDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name).getAbsolutePath();
    }

    /**
     * prefix, an underscore, the current time in milliseconds and the extension, e.g.
     * "pic_temp_1500000000000.jpg".
     */
    public static String buildFileName(String ext, String prefix) {
        return prefix + "_" + System.currentTimeMillis() + ext;
    }

    public static String getFilePath(String dir, String name) {
        return buildFilePath(dir, name);
    }

    public static String createFileName(String ext, String prefix) {
        return buildFileName(ext, prefix);
    }

    /**
     * The directory for downloaded app packages, ending with a separator.
     */
    public static String getUpgradePath() {
        File folder = new File(getRootDir(), "upgrade");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath() + File.separator;
    }
}

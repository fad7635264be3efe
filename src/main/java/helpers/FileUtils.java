package helpers;

import android.content.res.AssetManager;
import android.util.Log;

import de.elmenex.messeapp.core.tools.CoreUtils;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the magazine's edition packages.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies the files of a downloaded package into the directory: the zip's entries are unpacked
     * there with their paths, e.g. "edition1/package.json" becomes directory/edition1/package.json.
     * A file that cannot be unpacked is logged and leaves the directory as it was.
     */
    public static void copyFile(File zipPackage, File directory) {
        try {
            ZipUtil.unpack(zipPackage, directory);
        } catch (RuntimeException e) {
            Log.e("FileUtils", "cannot unpack " + zipPackage, e);
        }
    }

    /**
     * Copies an asset of the app to the file, replacing it; missing parent directories are created.
     */
    public static void copyAssetToFile(String assetPath, File target, AssetManager assets) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create directory " + parent);
        }
        CoreUtils.copyAssetToFile(assetPath, target.getPath(), assets, new byte[8192]);
    }

    /**
     * Deletes the directory with everything in it; a directory that does not exist is left alone.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (directory == null || !directory.exists()) {
            return;
        }
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else if (!child.delete()) {
                    throw new IOException("cannot delete " + child);
                }
            }
        }
        if (!directory.delete()) {
            throw new IOException("cannot delete " + directory);
        }
    }
}

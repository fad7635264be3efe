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
        File staging = new File(directory.getAbsoluteFile().getParentFile(), directory.getName() + ".unpack");
        try {
            deleteDirectory(staging);
            ZipUtil.unpack(zipPackage, staging);
            moveInto(staging, directory);
        } catch (RuntimeException | IOException e) {
            Log.e("FileUtils", "cannot unpack " + zipPackage, e);
        } finally {
            try {
                deleteDirectory(staging);
            } catch (IOException ignored) {
            }
        }
    }

    private static void moveInto(File from, File to) throws IOException {
        if (!to.isDirectory() && !to.mkdirs()) {
            throw new IOException("cannot create directory " + to);
        }
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory() && target.isDirectory()) {
                moveInto(child, target);
            } else {
                if (target.exists() && !target.delete()) {
                    throw new IOException("cannot delete " + target);
                }
                if (!child.renameTo(target)) {
                    throw new IOException("cannot move " + child);
                }
            }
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

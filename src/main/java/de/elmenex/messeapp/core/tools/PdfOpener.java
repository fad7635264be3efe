package de.elmenex.messeapp.core.tools;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

/**
 * Opens a PDF in another app. A file from the assets ("file:///android_asset/...") is copied to
 * the external cache first, since other apps can't read the assets; the copy is handed to
 * FileOpener.
 */
public class PdfOpener {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private static final PdfOpener instance = new PdfOpener();

    private PdfOpener() {
    }

    public static PdfOpener getInstance() {
        return instance;
    }

    /**
     * @param path an asset URL, a file URL or a plain file path
     * @throws IOException if an asset can't be copied
     */
    public void openPdf(Activity activity, String path) throws IOException {
        String filePath;
        if (path.startsWith(ASSET_PREFIX)) {
            String assetPath = path.substring(ASSET_PREFIX.length());
            File copy = new File(activity.getExternalCacheDir(), new File(assetPath).getName());
            CoreUtils.copyAssetToFile(assetPath, copy.getAbsolutePath(), activity.getAssets(), new byte[8192]);
            filePath = copy.getAbsolutePath();
        } else if (path.startsWith("file://")) {
            filePath = path.substring("file://".length());
        } else {
            filePath = path;
        }
        FileOpener.getInstance().openFile(activity, filePath);
    }
}

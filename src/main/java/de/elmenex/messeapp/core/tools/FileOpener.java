package de.elmenex.messeapp.core.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app2.R;

import java.io.File;

/**
 * Opens a local file in another app that can show its type, through the app's FileProvider.
 */
public class FileOpener {

    private static final FileOpener instance = new FileOpener();

    private FileOpener() {
    }

    public static FileOpener getInstance() {
        return instance;
    }

    /**
     * The type comes from the file extension, e.g. "plan.pdf" is opened as application/pdf.
     * Without a viewer for the type a toast says so.
     */
    public void openFile(Activity activity, String path) {
        File file = new File(path);
        // The same authority as the app's other FileProvider uses: package "com.x" gives
        // "com.x.com.x.provider".
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + "." + activity.getPackageName() + ".provider", file);
        // after the name's last dot: MimeTypeMap.getFileExtensionFromUrl gives none for a name with a space ("Floor plan.pdf")
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "application/octet-stream");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "application/pdf".equals(type) ? R.string.noPdfViewerFound : R.string.noActivityFound, Toast.LENGTH_SHORT).show();
        }
    }
}

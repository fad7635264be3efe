/*
 * Shows a PDF by copying the file at filePath into the external cache directory under the item's
 * title plus ".pdf" and opening that copy with FileOpener. No fragment is built, and
 * dispatchDisplay passes null on to the parent. An IOException from the copy or open is logged and
 * reported with an error toast instead of propagating.
 */
package app.fragment2;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app2.R;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.FileOpener;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class PdfPageItem extends PageItem {

    private String filePath;

    @Inject
    PdfPageItem() {
        // only injectable package local
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

    @Override
    protected void dispatchDisplay(Class<? extends BaseActivity> onActivityClass) {
        super.dispatchDisplay(null);
    }

    @Override
    protected Fragment buildFragment() {
        return null;
    }

    @Override
    public void performDisplay(Class<? extends BaseActivity> onActivityClass) {
        try {
            // The title names the copy, so a title of "Map" gives "Map.pdf" in the external cache;
            // this is why the builder demands a title.
            File externCachePdfFile = new File(CoreUtils.getAppContext().getExternalCacheDir(), getTitle() + ".pdf");
            File original = new File(filePath);
            CoreUtils.copyFile(original, externCachePdfFile);
            AnalyticsTracker.getInstance().trackScreenPath(AnalyticsTracker.ScreenPath.PDF, externCachePdfFile.getName());
            FileOpener.getInstance().openFile(getCurrentActivity(), externCachePdfFile.getAbsolutePath());
        } catch (IOException e) {
            // Only IOException is caught here; other exceptions from these calls propagate to the
            // caller.
            Log.e("PdfPageItem", "Konnte PDF " + getPageId() + " nicht bereitstellen");
            e.printStackTrace();
            CoreUtils.showToastResource(R.string.error_message);
        }
    }

    void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}

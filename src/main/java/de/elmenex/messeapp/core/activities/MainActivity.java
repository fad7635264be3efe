/*
 * Main drawer screen built from activity_main, never in detail mode. On creation it turns off the
 * permanent menu key flag and logs device metrics. After views are bound, it opens the page named
 * by the targetPageId extra and optionally selects a drawer position. A child result carrying
 * runUpdate makes it finish with the same result, and startActivity adds a chooser fallback.
 */
package de.elmenex.messeapp.core.activities;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewConfiguration;

import app.action.PageItem;

import app2.R;

import java.lang.reflect.Field;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import de.elmenex.messeapp.core.tools.CoreUtils;

@EActivity(
    resName = "activity_main"
)
public class MainActivity extends BaseActivity
{
    /**
     * Intent extras injected by AndroidAnnotations; a null targetIndex means no drawer selection
     * is made.
     */
    @Extra
    String targetPageId;
    @Extra
    Integer targetIndex;

    /**
     * Sets the ViewConfiguration instance's hidden sHasPermanentMenuKey flag to false by
     * reflection so hasPermanentMenuKey reports false. Any failure, such as a missing field, is
     * swallowed and leaves the default.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Only writes to logcat. Sizes are converted to dp by dividing pixels by density, for example
     * 1080 px at density 3.0 gives 360 dp.
     */
    private void logDeviceInfo() {
        String size = CoreUtils.getScreenSizeName();
        String density = CoreUtils.getDensityBucket();
        long memory = Runtime.getRuntime().maxMemory();
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        Log.d("screen", "size: " + size);
        Log.d("screen", "density: " + density);
        Log.d("memory", "maxMemory: " + Long.toString(memory));
        Log.d("memory", "memoryClass: " + Integer.toString(memoryClass));
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float height = metrics.heightPixels;
        float width = (float) metrics.widthPixels;
        Log.d("size", "height dp: " + Float.toString(height/metrics.density));
        Log.d("size", "width dp: " + Float.toString(width/metrics.density));
    }

    /**
     * Because onActivityResult here finishes on any OK result with runUpdate, a chain of these
     * activities started for result unwinds one after another.
     */
    private void finishWithUpdate() {
        Intent intent = new Intent();
        intent.putExtra("runUpdate", true);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * An unknown id shows the page-not-available item instead. An index of -1 or below skips
     * drawer selection.
     */
    public void openPage(String targetPageId, int index) {
        PageItem item = this.pageManager.getPageItem(targetPageId);
        if (item != null) {
            item.showAsRoot();
        } else {
            this.pageManager.pageNotAvailablePageItem().build().showAsRoot();
        }

        if (index > -1) {
            this.navigationDrawer.setSelectionAtPosition(index, false);
        }
    }


    /**
     * super runs first so the toolbar and drawer exist before openPage selects a position. For
     * example, targetIndex null gives index -1, so the page opens with no selection change.
     */
    @Override
    protected void initAfterViews() {
        super.initAfterViews();
        String targetPageId = this.targetPageId;
        if (targetPageId != null) {
            Integer targetIndex = this.targetIndex;
            int index;
            if (targetIndex == null) {
                index = -1;
            } else {
                index = targetIndex;
            }

            this.openPage(targetPageId, index);
        }
    }

    @Override
    public boolean isDetailMode()
    {
        return false;
    }

    /**
     * Returns the container view id, not a layout resource.
     */
    @Override
    public int getLayoutId()
    {
        return R.id.mainContainer;
    }

    /**
     * super first posts the listed request codes to the EventBus; then a result that is OK, has an
     * intent and sets runUpdate to true finishes this activity the same way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.getBoolean("runUpdate")) {
                finishWithUpdate();
            }
        }
    }

    /**
     * super.onCreate runs first so the shared fields and drawer builder are ready before the extra
     * setup.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.disablePermanentMenuKey();
        this.logDeviceInfo();
    }

    /**
     * A component with that dispatcher class name is cleared so the intent resolves implicitly. If
     * no activity matches, it retries once through a chooser with no title.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            if (intent.getComponent() != null && ".HtcLinkifyDispatcherActivity".equals(intent.getComponent().getShortClassName())) {
                intent.setComponent(null);
            }

            super.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            super.startActivity(Intent.createChooser(intent, null));
        }

    }
}

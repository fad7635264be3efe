/*
 * Launches an Activity to display the page instead of showing a fragment, so buildFragment always
 * throws. performDisplay starts the activity only when ensureMatchConnected(null) returns true.
 * startActivity then takes either the preset intent or a new one for activityClass, adds the
 * extras and the page id, and launches it with or without a result request depending on
 * requestCode. The fields are filled through the setters before display.
 */
package app.fragment2;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.action.PageItem;
import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Inject;

public class ActivityPageItem extends PageItem {

    protected Intent intent;
    protected ActivityOptionsCompat activityOptions;
    protected Bundle extras;
    protected int requestCode;
    protected Class<? extends BaseActivity> activityClass;

    @Inject
    protected ActivityPageItem() {
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

    @Override
    protected void dispatchDisplay(Class<? extends BaseActivity> onActivityClass) {
        // The given class is discarded; the parent dispatch always receives null from this item.
        super.dispatchDisplay(null);
    }

    @Override
    protected final void performDisplay(Class<? extends BaseActivity> onActivityClass) {
        if (ensureMatchConnected(null)) {
            startActivity();
        }
    }

    @Override
    protected final Fragment buildFragment() {
        throw new UnsupportedOperationException("activity page items cannot be fragments");
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    protected void setActivityClass2(Class<? extends BaseActivity> activityClass) {
        this.activityClass = activityClass;
        // Stores the class both here, where startActivity reads it, and in the parent through
        // setActivityClass.
        setActivityClass(activityClass);
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setActivityOptions(ActivityOptionsCompat activityOptions) {
        this.activityOptions = activityOptions;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    protected void startActivity() {
        // A preset intent takes precedence, and activityClass is used only when intent is null;
        // the preset intent object itself receives the extras and page id below.
        Intent intent = this.intent != null ? this.intent : new Intent(getCurrentActivity(), activityClass);

        if (extras != null) {
            intent.putExtras(extras);
        }

        // Put after the extras, so it replaces any extra stored under the same "PageItem.pageId"
        // key.
        intent.putExtra("PageItem.pageId", getPageId());
        Bundle bundle = null;
        if (activityOptions != null)
            bundle = activityOptions.toBundle();

        // Only a positive code starts for a result; with the int default 0 or a negative value,
        // ContextCompat.startActivity runs without a request code.
        if (requestCode > 0)
            ActivityCompat.startActivityForResult(getCurrentActivity(), intent, requestCode, bundle);
        else
            ContextCompat.startActivity(getCurrentActivity(), intent, bundle);
    }
}

/*
 * Collects a target activity class or intent plus a request code, then copies them onto an
 * ActivityPageItem obtained from super.build(). build refuses to run unless at least one of
 * activityClass or intent is set.
 */
package app.fragment2;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import app.action.PageItemBuilder;
import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Inject;
import javax.inject.Provider;

public class ActivityPageItemBuilder
        extends PageItemBuilder<ActivityPageItemBuilder, ActivityPageItem> {

    private Class<? extends BaseActivity> activityClass;
    private Intent intent;
    private ActivityOptionsCompat activityOptions;
    private Bundle extras;
    private int requestCode;

    @Inject
    ActivityPageItemBuilder(Provider<ActivityPageItem> item) {
        super(item);
    }

    public ActivityPageItemBuilder intent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public ActivityPageItemBuilder activityClass(Class<? extends BaseActivity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    /**
     * A value of 0 or less makes the built item start its activity without a result request.
     */
    public ActivityPageItemBuilder requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @NonNull
    @Override
    public ActivityPageItem build() {
        // Either one alone passes this check; when both are set, the item's startActivity uses the
        // intent and ignores the class.
        if (activityClass == null && intent == null)
            throw new IllegalArgumentException("base activity class or intent must be set");
        // These setters run after super.build(), so they overwrite the item's fields, even with
        // null or 0.
        final ActivityPageItem item = super.build();
        item.setActivityClass2(activityClass);
        item.setExtras(extras);
        item.setActivityOptions(activityOptions);
        item.setRequestCode(requestCode);
        item.setIntent(intent);
        return item;
    }

}

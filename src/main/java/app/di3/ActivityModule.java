/*
 * Holds the per-screen objects that the factories in this package hand out: the application, given
 * at construction, and a context, navigator and toolbar that are set later. Until their setters
 * run, those three getters return null. getActivity also returns null when the context is not a
 * BaseActivity.
 */
package app.di3;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.content.BasePageFragment;
import de.elmenex.messeapp.core.CoreApplication;
import de.elmenex.messeapp.core.activities.BaseActivity;

public class ActivityModule {
    private Context context;
    private CoreApplication application;
    private Toolbar toolbar;
    private BasePageFragment navigator;

    CoreApplication getApplication() {
        return application;
    }

    Context getContext() {
        return context;
    }

    @Nullable
    BasePageFragment getNavigator() {
        return navigator;
    }

    @Nullable
    Toolbar getToolbar() {
        return toolbar;
    }

    public ActivityModule(CoreApplication application) {
        this.application = application;
    }

    @Nullable
    BaseActivity getActivity() {
        // Any non-activity context, such as the application itself, gives null here rather than an
        // error.
        return context instanceof BaseActivity ? (BaseActivity) context : null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNavigator(BasePageFragment navigator) {
        this.navigator = navigator;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    ActivityModule self() {
        return this;
    }
}

package app.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.activity.DashboardActivity;
import app.result.ValueHolder;
import app2.App;
import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Page item that either starts a data update or hands the update request back to the calling
 * activity. It also reacts when an update has finished.
 */
public class UpdateAction extends PageItem {

    private static UpdateAction registeredInstance;

    private final PageManager injectedContext;
    private boolean runUpdate;

    @Inject
    UpdateAction(PageManager injectedContext) {
        this.injectedContext = injectedContext;
        // Only the most recently constructed instance listens on the default bus; the one before
        // it is unregistered. EventBus
        // rejects registration of a class with no public @Subscribe method, so
        // onUpdateFinishedEvent must stay.
        if (registeredInstance != null) {
            EventBus.getDefault().unregister(registeredInstance);
        }
        registeredInstance = this;
        EventBus.getDefault().register(this);
    }

    // the update action never opens a target activity
    @Override
    protected void dispatchDisplay(Class<? extends BaseActivity> activity) {
        super.dispatchDisplay(null);
    }

    @Override
    protected void performDisplay(Class<? extends BaseActivity> activity) {
        // When built through UpdateActionBuilder this is true unless changed, so finishWithUpdate
        // is the usual path.
        if (runUpdate) {
            finishWithUpdate();
        }
        else {
            App.component.getNavigator().startFullService();
        }
    }

    public void setRunUpdate(boolean runUpdate) {
        this.runUpdate = runUpdate;
    }

    // on the dashboard the update starts directly, elsewhere the activity hands the request back to its caller
    private void finishWithUpdate() {
        BaseActivity activity = getCurrentActivity();
        // getCurrentActivity() must not be null here. A null fails the instanceof test and reaches
        // activity.setResult.
        if (activity instanceof DashboardActivity) {
            App.component.getNavigator().startFullService();
        } else {
            Intent resultIntent = new Intent();
            // Whoever reads this result must look for the key "runUpdate".
            resultIntent.putExtra("runUpdate", true);
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

    /**
     * Runs for every ValueHolder posted on the default bus, once per registered instance, on the
     * posting thread. Page items are re-registered before the version is shown.
     */
    @Subscribe
    public void onUpdateFinishedEvent(ValueHolder valueHolder) {
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.DATA_UPDATE_FULL, "homeNavi_updateButton", "");
        injectedContext.registerPageItems();
        getCurrentActivity().showVersion();
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

    @Override
    protected Fragment buildFragment() {
        return null;
    }

}

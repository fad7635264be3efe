package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import topics.TopicSwitchedEvent;

import app.navigation.GarteTo;
import app.result.ValueHolder;

import app2.App;
import app2.AppSettings;
import app2.StorageConfig;

import update.UpdateManager;

import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract launcher. It decides between onboarding, an update check, and forwarding the launching
 * intent's action extras to the main activity.
 */
@EActivity
public abstract class LaunchActivity extends BaseActivity {

    protected AppSettings topicRepository;
    private GarteTo garteTo;

    /**
     * Both flags come from the configured language count in onCreate. An empty language array
     * leaves both false.
     */
    protected boolean multipleTopics, singleTopic;

    /**
     * Set when onboarding returns RESULT_CANCELED and never reset here, so every later onResume
     * takes the cancel branch.
     */
    protected boolean resultCancelled = false;
    /**
     * Survives recreation through the saved state, so onboarding is not shown again after a
     * rotation.
     */
    protected boolean onboardingDone = false;

    @Override
    public boolean isDetailMode() {
        return false;
    }

    /**
     * True only when both extras are strings. A string-array ActionParam on its own does not
     * count.
     */
    private boolean hasActionExtras()
    {
        return getIntent().getStringExtra("Extra.ActionType") != null && getIntent().getStringExtra("Extra.ActionParam") != null;
    }

    /**
     * Has the shape of the update dialog callback, which decides whether pending action extras are
     * dropped.
     */
    private void clearActionExtrasIf(boolean b)
    {
        if(b) {
            clearActionExtras();
        }
    }

    private void clearActionExtras()
    {
        getIntent().removeExtra("Extra.ActionType");
        getIntent().removeExtra("Extra.ActionParam");
    }

    /**
     * The topic id is removed before switching, so a later onResume does not switch again. Here
     * setStorageConfig gets true, unlike the default-topic fallbacks.
     */
    private void openTopicFromIntent()
    {
        if(getIntent().hasExtra("Extra.TopicId")) {
            String topicId = getIntent().getStringExtra("Extra.TopicId");
            getIntent().removeExtra("Extra.TopicId");
            StorageConfig newTopic = topicRepository.findStorageConfig(topicId, false);
            topicRepository.setStorageConfig(newTopic, true);
        }
    }

    /**
     * Onboarding is shown only when the config requires location, it was neither completed before
     * nor done in this session, and the repository still requires it. A pending action skips it
     * unless an update is required.
     */
    private boolean shouldShowOnboarding()
    {
        // onboarding only if enabled in the app config
        if (!AppConfig.getInstance().locationRequired) return false;

        // onboarding not completed yet and still required?
        boolean firstLaunch = !CoreUtils.getPreferences().getBoolean("OnboardingCompleted", false) && !onboardingDone
                && topicRepository.isOnboardingRequired();
        if (!firstLaunch) return false;

        // starting an action and no update required? skip onboarding then
        boolean updateRequired = App.component.getNavigator().isUpdateRequired();
        boolean skipOnboarding = hasActionExtras() && !updateRequired;

        return !skipOnboarding;
    }

    /**
     * If there is a single topic or an action was requested, checks for updates.
     * Then starts the target activity.
     * */
    protected void checkVersionAndProceed() {
        // With several topics and no action extras nothing happens here, and this activity stays
        // open.
        if(singleTopic || hasActionExtras()) {
            // check and handle updates once and then relaunch desired intent
            UpdateManager updateMan = App.component.getNavigator();
            boolean updateRequired = updateMan.isUpdateRequired();

            // store the current app version code
            CoreUtils.getPreferences().edit().putInt("appVersionCode", CoreUtils.getVersionCode()).apply();
            if (updateRequired)
                updateMan.showUpdateDialog(this::clearActionExtrasIf);
            else
                launchTargetActivity();
        }
    }

    /**
     * Starts the target activity with the action extras of the launching intent.
     * */
    @SuppressWarnings("WeakerAccess")
    @CallSuper
    protected void launchTargetActivity() {
        if(topicRepository.getCurrentStorageConfig()==null)
            topicRepository.setStorageConfig(topicRepository.getDefaultStorageConfig(), false);

        final Intent i = new Intent(this, App.instance.getWorkerClass());
        i.putExtra("Extra.ActionType", getIntent().getStringExtra("Extra.ActionType"));
        // use the string array extra if there is no string extra
        String actionParam = getIntent().getStringExtra("Extra.ActionParam");
        if(actionParam != null)
            i.putExtra("Extra.ActionParam", actionParam);
        else
            i.putExtra("Extra.ActionParam", getIntent().getStringArrayExtra("Extra.ActionParam"));

        // reset action type and action param
        clearActionExtras();

        // The extras were cleared first, so when this activity stays alive with multiple topics,
        // the next onResume does not forward the same action again.
        startActivity(i);

        // keep this activity when there are multiple topics
        if(!multipleTopics) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CoreUtils.setTranslucentStatusBar(this, true);

        topicRepository = App.component.appSettings();
        garteTo = App.component.garteTo();

        // Exactly one of these holds for one or more languages.
        multipleTopics = AppConfig.getInstance().languages.length > 1;
        singleTopic = AppConfig.getInstance().languages.length == 1;

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The key must match the one written in onSaveInstanceState.
        onboardingDone = savedInstanceState.getBoolean("onboardingSkippedOrCompleted");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // open a different topic if one was requested
        openTopicFromIntent();

        // After a cancelled onboarding the activity closes only if onboarding is still required;
        // otherwise it stays without proceeding.
        if(resultCancelled)
        {
            // finish if onboarding was cancelled and is still required
            if (topicRepository.isOnboardingRequired()) {
                finish();
            }
        }
        else if(shouldShowOnboarding()) {
            if(topicRepository.getCurrentStorageConfig()==null)
                topicRepository.setStorageConfig(topicRepository.getDefaultStorageConfig(), false);
            final Intent intent = new Intent(LaunchActivity.this, ViewChangedActivity.class);

            // The result arrives in onActivityResultLaunched, which sets the flags the next
            // onResume reads.
            activityLauncher.launch(intent);
        }
        // continue with the requested action
        else {
            checkVersionAndProceed();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("onboardingSkippedOrCompleted", onboardingDone);
    }

    @Override
    @CallSuper
    public void onTopicSwitchedEvent(TopicSwitchedEvent event) {
        super.onTopicSwitchedEvent(event);
        garteTo.onTopicSwitched();
    }

    /**
     * Delivered on the main thread because both branches may start an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishedEvent(ValueHolder event) {
        // on success, proceed with desired action
        if(event.getValue().isSuccessful())
            launchTargetActivity();
        // otherwise check for updates again
        else
        {
            // don't try to relaunch again
            clearActionExtras();
            // The action extras are gone now, so this only proceeds again when there is a single
            // topic.
            checkVersionAndProceed();
        }

    }

    /**
     * Result codes other than these two change neither flag.
     */
    @Override
    protected void onActivityResultLaunched(ActivityResult result) {
        if(result.getResultCode() == Activity.RESULT_CANCELED)
            resultCancelled = true;
        else if(result.getResultCode() == Activity.RESULT_OK)
            onboardingDone = true;
    }
}

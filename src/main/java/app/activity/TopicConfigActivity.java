/*
 * A detail-mode screen that clears the storage config on create and again on each resume when one
 * is set. It also takes topicRealm from the component's events.
 */
package app.activity;

import android.os.Bundle;

import app2.AppSettings;
import app2.App;
import app2.R;

import de.elmenex.messeapp.core.activities.BaseActivity;

import org.androidannotations.annotations.EActivity;
import org.jetbrains.annotations.Nullable;

@EActivity(resName = "activity_topic_config")
public class TopicConfigActivity extends BaseActivity {

	@Override
	public boolean isDetailMode() {
		return true;
	}

	@Override
	public int getLayoutId() {
		return R.id.fragment_container;
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppSettings settings = App.getComponent().appSettings();
		if (settings.getCurrentStorageConfig() != null) settings.setStorageConfig(null, false);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared after super.onCreate, so the screen starts with no storage config selected.
		App.getComponent().appSettings().setStorageConfig(null, false);
		this.topicRealm = App.getComponent().getEvents();
	}
}

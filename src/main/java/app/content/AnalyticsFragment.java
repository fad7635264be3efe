/*
 * Shows an analytics consent screen with one consent checkbox plus a checkbox per configured data
 * source. onCreateView builds the view and sets the consent box from the flag AppConfig reports.
 * Clicking that box negates the flag, updates the box, switches the analytics tracker and stores
 * the new value in shared preferences. The toggle finds the box through getView(), so clicks are
 * handled only while the view exists.
 */
package app.content;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app2.App;
import app2.R;
import app2.NotificationSegment;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsFragment extends BasePageFragment implements View.OnClickListener {
	/**
	 * Collects the data-source checkboxes in creation order; entries are only ever appended.
	 */
	private final List<CheckBox> checkBoxes = new ArrayList<>();

	@Override
	protected int getTitleResId() {
		return R.string.analyticsTitle;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View rootView = inflater.inflate(R.layout.analytics_layout, container, false);
		// Null-safe: if the layout lacks R.id.checkBox, nothing is bound.
		bindClickListener(rootView, R.id.checkBox);
		final LinearLayout checkBoxContainer = rootView.findViewById(R.id.checkBoxContainer);
		for (final NotificationSegment dataSource : AppConfig.getInstance().dataSources) {
			final CheckBox checkBox = createCheckBox(dataSource, inflater, checkBoxContainer);
			checkBox.setOnClickListener(this);
			checkBoxContainer.addView(checkBox);
			checkBoxes.add(checkBox);
		}
		// Starts the consent box in the state AppConfig currently reports.
		setCheckedState(rootView, AppConfig.isAnalyticsAllowed());
		return rootView;
	}

	private CheckBox createCheckBox(final NotificationSegment dataSource, final LayoutInflater inflater,
	                                final ViewGroup parent) {
		final CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.check_box_layout, parent, false);
		throw null;
	}

	private View bindClickListener(final View rootView, final int viewId) {
		final View view = rootView.findViewById(viewId);
		if (null != view) {
			view.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(final View view) {
		// Acts only on views whose id is R.id.checkBox; any other view using this listener is
		// ignored.
		if (view.getId() == R.id.checkBox) {
			toggleAnalytics();
		}
	}

	private void toggleAnalytics() {
		// Negates the AppConfig flag rather than reading the box, e.g. allowed=true gives an
		// unchecked box and false being saved.
		final boolean newValue = !AppConfig.isAnalyticsAllowed();
		setCheckedState(getView(), newValue);
		saveAnalyticsConsent(newValue);
	}

	private void saveAnalyticsConsent(final boolean newValue) {
		final SharedPreferences.Editor editor = CoreUtils.getPreferences().edit();
		editor.putBoolean("IS_ANALYTICS_ALLOWED", newValue);
		App.component.analyticsTracker().setEnabled(newValue);
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	private void setCheckedState(final View rootView, final boolean newValue) {
		((CheckBox) rootView.findViewById(R.id.checkBox)).setChecked(newValue);
	}
}

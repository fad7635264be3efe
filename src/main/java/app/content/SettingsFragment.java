/*
 * Builds a settings screen in code inside one LinearLayout, in three sections. The General section
 * links to the system app-details page, shows the stored FCM token and toggles a preference flag.
 * The Switches section turns every Boolean-typed SettingsRegistry entry into a switch, and the
 * Complex section lists all other entries with their values. Switch clicks write the new state
 * straight back. Tapping a Complex row opens a radio dialog for enums or a text dialog otherwise,
 * and applyValue converts the input by type, showing a toast and leaving the row unchanged when
 * conversion fails. Inflaters and dialogs use the base class's activity field, so the fragment
 * must be attached.
 */
package app.content;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.elmenex.messeapp.core.SettingsRegistry;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.contacts.ViewUtils;

import settings.SettingItem;

import app2.R;

import io.reactivex.Observable;

import org.androidannotations.annotations.EFragment;

@EFragment
@SuppressLint("SetTextI18n")
public class SettingsFragment extends BasePageFragment {

	/**
	 * Set in onCreateView before populateSettings, which reads it.
	 */
	private View rootView;

	@Override
	protected CharSequence getPageTitle() {
		return "Settings";
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.settings_layout, container, false);
		// Sections are appended in a fixed order: General, Switches, Complex.
		populateSettings();
		return rootView;
	}
	private void populateSettings() {
		final LinearLayout settingsContainer = rootView.findViewById(R.id.settingsContainer);
		addGeneralSection(settingsContainer);
		addSwitchSettings(settingsContainer);
		addGeneralTextSettings(settingsContainer);
	}

	private void addGeneralSection(final LinearLayout parentLayout) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		// Rows and headers are inflated with no parent and attached afterwards with addView.
		final TextView sectionHeaderTextView = (TextView) inflater.inflate(R.layout.section_header_layout, null);
		sectionHeaderTextView.setText("General");
		parentLayout.addView(sectionHeaderTextView);

		addSystemSettingsItem(parentLayout, inflater);
		addFcmTokenItem(parentLayout, inflater);
		addFailingUpdatesSwitch(parentLayout, inflater);
	}

	private void addSystemSettingsItem(final LinearLayout parentLayout, final LayoutInflater inflater) {
		final LinearLayout settingRowLayout = (LinearLayout) inflater.inflate(R.layout.setting_row_layout, null);
		final TextView titleText = settingRowLayout.findViewById(R.id.titleText);
		final TextView valueText = settingRowLayout.findViewById(R.id.valueText);
		valueText.setVisibility(View.GONE);
		titleText.setText("System Settings");
		settingRowLayout.findViewById(R.id.rowTarget).setOnClickListener(this::openAppSettings);
		parentLayout.addView(settingRowLayout);
	}

	private void addFcmTokenItem(final LinearLayout parentLayout, final LayoutInflater inflater) {
		final LinearLayout settingRowLayout = (LinearLayout) inflater.inflate(R.layout.setting_row_layout, null);
		final TextView titleText = settingRowLayout.findViewById(R.id.titleText);
		final TextView valueText = settingRowLayout.findViewById(R.id.valueText);
		titleText.setText("FCM Token");
		// Read once when the row is built; an absent token shows as an empty string, and the
		// dialog shows this same captured value.
		final String token = CoreUtils.getPreferences().getString("fcmToken", "");
		valueText.setText(token);
		settingRowLayout.findViewById(R.id.rowTarget).setOnClickListener(view -> showFcmToken(token, view));
		parentLayout.addView(settingRowLayout);
	}

	private void addFailingUpdatesSwitch(final LinearLayout parentLayout, final LayoutInflater inflater) {
		final LinearLayout switchRowLayout = (LinearLayout) inflater.inflate(R.layout.switch_row_layout, null);
		final TextView titleText = switchRowLayout.findViewById(R.id.titleText);
		titleText.setText("Failing updates");
		final Switch toggle = switchRowLayout.findViewById(R.id.toggle);
		toggle.setChecked(CoreUtils.getPreferences().getBoolean("updatesAlwaysFailing", false));
		// A Switch has already toggled itself when its click listener runs, so isChecked is the
		// new state to store.
		toggle.setOnClickListener(view -> saveFailingUpdates(toggle, view));
		// This is the last General row, so its divider is dropped.
		switchRowLayout.removeView(switchRowLayout.findViewById(R.id.divider));
		parentLayout.addView(switchRowLayout);
	}

	private static void saveFailingUpdates(final Switch toggle, final View view) {
		CoreUtils.getPreferences().edit().putBoolean("updatesAlwaysFailing", toggle.isChecked()).apply();
	}

	private void addSwitchSettings(final LinearLayout parentLayout) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final TextView sectionHeaderTextView = (TextView) inflater.inflate(R.layout.section_header_layout, null);
		sectionHeaderTextView.setText("Switches");
		parentLayout.addView(sectionHeaderTextView);
		LinearLayout settingRowLayout = null;
		// Synchronously collects the Boolean-typed settings in registry order. isTextSetting is
		// the exact complement, so each setting appears in one section only.
		for (SettingItem setting : Observable.fromIterable(SettingsRegistry.getSettings())
				.filter(SettingsFragment::isBooleanSetting)
				.toList()
				.blockingGet()) {
			settingRowLayout = (LinearLayout) inflater.inflate(R.layout.switch_row_layout, null);
			final TextView titleText = settingRowLayout.findViewById(R.id.titleText);
			final Switch toggle = settingRowLayout.findViewById(R.id.toggle);
			titleText.setText(setting.getTitle());

			// The cast and unboxing require a non-null Boolean value.
			toggle.setChecked((Boolean) setting.getValue());
			toggle.setOnClickListener(view -> toggleSetting(setting, toggle, view));
			parentLayout.addView(settingRowLayout);
		}
		// Only the final row loses its divider; with no matching settings the header stays alone.
		if (null != settingRowLayout) {
			settingRowLayout.removeView(settingRowLayout.findViewById(R.id.divider));
		}
	}

	private void addGeneralTextSettings(final LinearLayout parentLayout) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final TextView sectionHeaderTextView = (TextView) inflater.inflate(R.layout.section_header_layout, null);
		sectionHeaderTextView.setText("Complex");
		parentLayout.addView(sectionHeaderTextView);
		LinearLayout settingRowLayout = null;
		for (SettingItem setting : Observable.fromIterable(SettingsRegistry.getSettings())
				.filter(SettingsFragment::isTextSetting)
				.toList()
				.blockingGet()) {
			settingRowLayout = (LinearLayout) inflater.inflate(R.layout.setting_row_layout, null);
			final TextView titleText = settingRowLayout.findViewById(R.id.titleText);
			final TextView valueText = settingRowLayout.findViewById(R.id.valueText);
			titleText.setText(setting.getTitle());

			// Shows the current value as text, which requires it to be non-null.
			valueText.setText(setting.getValue().toString());
			settingRowLayout.findViewById(R.id.rowTarget).setOnClickListener(view -> onSettingClicked(setting, valueText, view));
			parentLayout.addView(settingRowLayout);
		}
		if (null != settingRowLayout) {
			settingRowLayout.removeView(settingRowLayout.findViewById(R.id.divider));
		}
	}

	private static boolean isBooleanSetting(final SettingItem setting) throws Exception {
		return setting.getType() == Boolean.class;
	}

	private static boolean isTextSetting(final SettingItem setting) throws Exception {
		return setting.getType() != Boolean.class;
	}

	private void onSettingClicked(final SettingItem setting, final TextView valueText, final View view) {
		editSetting(setting, valueText);
	}

	private void showFcmToken(String token, View view) {
		// A null OK listener just dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setTitle("FCM Token")
				.setMessage(token)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * Stores the already toggled state as the setting's new value.
	 */
	private static void toggleSetting(final SettingItem setting, final Switch toggle, final View view) {
		setting.setValue(toggle.isChecked());
	}

	private void openAppSettings(final View view) {
		// Targets this app's own page in the system settings; NEW_TASK starts it in its own task.
		final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	private void editSetting(final SettingItem setting, final TextView valueText) {
		// Enum types get a radio choice; every other type is edited as free text.
		if (Enum.class.isAssignableFrom(setting.getType())) {
			showEnumChoice(setting, valueText);
		} else {
			final View layout = LayoutInflater.from(activity).inflate(R.layout.text_edit_layout, null);
			final TextView input = layout.findViewById(R.id.valueText);
			new AlertDialog.Builder(activity)
					.setTitle(setting.getTitle())
					.setView(layout)
					.setPositiveButton(R.string.save, (dialog, which) -> applyTextEdit(input, setting, valueText, dialog, which))
					.setNegativeButton(android.R.string.cancel, SettingsFragment::onDialogCancel)
					.show();
			// The field starts empty, with the current value only as a hint. Saving it untouched
			// passes "": a String setting becomes empty, while an Integer one fails to parse.
			input.setHint(setting.getValue().toString());
		}
	}

	/**
	 * Nothing to do here: AlertDialog dismisses itself after any button click.
	 */
	private static void onDialogCancel(final DialogInterface dialog, final int which) {
		// dismiss
	}

	private void applyTextEdit(final TextView input, final SettingItem setting, final TextView valueText, final DialogInterface dialog, final int which) {
		final CharSequence value = input.getText();
		// The row text changes only when the value was accepted.
		if (applyValue(setting, value.toString())) {
			valueText.setText(value);
		}
	}

	/**
	 * Converts by the setting's type and reports success. For example, an Integer setting with
	 * "42" stores 42 and returns true, while "4x2" throws NumberFormatException, shows "illegal
	 * value: 4x2" and returns false. Exceptions from setValue are caught the same way.
	 */
	private boolean applyValue(final SettingItem setting, final String value) {
		final Class<?> contentType = setting.getType();
		try {
			if (contentType == String.class) {
				setting.setValue(value);
			} else if (contentType == Integer.class) {
				setting.setValue(Integer.parseInt(value));
			} else if (Enum.class.isAssignableFrom(contentType)) {
				// valueOf needs the exact, case-sensitive constant name; any other text throws
				// IllegalArgumentException and ends in the toast.
				@SuppressWarnings("unchecked") final Enum<?> enumValue = Enum.valueOf((Class<Enum>) contentType, value);
				setting.setValue(enumValue);
			}
			return true;
		} catch (Exception e) {
			Toast.makeText(activity, "illegal value: " + value, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	private void showEnumChoice(final SettingItem setting, final TextView valueText) {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.choice_layout, null);
		final RadioGroup radioGroup = layout.findViewById(R.id.radioGroup);
		// ViewUtils builds the radio buttons from the setting's options and current value.
		ViewUtils.INSTANCE.populateRadioGroup(radioGroup, setting.getOptions(), setting.getValue());
		new AlertDialog.Builder(activity)
				.setTitle(setting.getTitle())
				.setView(layout)
				.setPositiveButton(R.string.save, (dialog, which) -> applyChoice(radioGroup, setting, valueText, dialog, which))
				.setNegativeButton(android.R.string.cancel, SettingsFragment::onDialogNeutral)
				.show();
	}

	private static void onDialogNeutral(final DialogInterface dialog, final int which) {
		// dismiss
	}

	private void applyChoice(final RadioGroup radioGroup, final SettingItem setting, final TextView valueText, final DialogInterface dialog, final int which) {
		// The checked button's label is taken as the value, so it must match an enum constant name
		// for applyValue to accept it.
		final RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
		final CharSequence name = radioButton.getText();
		if (applyValue(setting, name.toString())) {
			valueText.setText(name);
		}
	}
}

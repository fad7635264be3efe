/*
 * Hidden developer menu opened by tapping a view seven times in quick succession. onClick counts
 * the taps. On the seventh tap, dev builds go straight to the environment picker, while other
 * builds first ask for a dev code in a masked dialog and open the picker only when it matches.
 * Confirming a different environment in the picker stores it in preferences, flags the navigator
 * with an invalid-environment status and can restart the start activity. tapCount and lastTapTime
 * are the only state, and each listener instance keeps its own.
 */
package app.contacts

import android.content.DialogInterface
import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app2.App
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.tools.CoreUtils
import update.UpdateManager

/**
 * restartActivity decides whether applying a new environment relaunches the start activity and
 * finishes the activity that hosted the dialog.
 */
class DevMenuListener(private val restartActivity: Boolean) : View.OnClickListener {
    private var tapCount = 0
    private var lastTapTime: Long = 0

    private fun showDevCodeDialog() {
        // Both dialogs are built on the activity currently in front; when there is none, nothing
        // is shown, and by then the tap series has already been reset.
        val activity = App.component.getCurrentActivity()
        if (activity == null) {
            return
        }

        val v = LayoutInflater.from(activity).inflate(R.layout.dialog_dev_code, null)
        val editCodeText = v.findViewById<TextView>(R.id.dev_code_input)
        // OR-ing the password variation into the existing input type masks the entry while keeping
        // the field's other input flags.
        editCodeText.setInputType(editCodeText.getInputType() or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        editCodeText.setHint("Enter dev code")
        val alertDialog = AlertDialog.Builder(activity)
            .setTitle("Dev code")
            .setView(v)
            .setPositiveButton(R.string.ok) { dialog, id -> checkDevCode(editCodeText, dialog, id) }
            .setNegativeButton(android.R.string.cancel) { dialog, id -> onCancelDevCode(dialog, id) }
            .create()
        // A touch outside does not dismiss the dialog, so the user closes it through its buttons.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    private fun checkDevCode(editCodeText: TextView, dialog: DialogInterface, id: Int) {
        var codeText = editCodeText.getText().toString()
        // Only an exact match of the entered text opens the environment picker; any other input
        // lets the dialog close with no effect.
        if ("102030" == codeText) {
            showEnvironmentDialog()
        }
    }

    private fun onCancelDevCode(dialog: DialogInterface, id: Int) {
        // NOOP
    }

    private fun showEnvironmentDialog() {
        val possibleValues: Array<String?>

        // Dev builds also offer the dev environment, so the picker has four choices there and
        // three elsewhere.
        if (App.AppState.getSettings().isDevBuild()) {
            possibleValues = arrayOf("dev", "integration", "staging", "live")
        } else {
            possibleValues = arrayOf("integration", "staging", "live")
        }

        val activity = App.component.getCurrentActivity()
        if (activity == null) {
            return
        }

        val root = activity.layoutInflater
            .inflate(R.layout.dialog_environment, null) as LinearLayout

        val rgEnvironments = root.findViewById<RadioGroup>(R.id.environment_radio_group)

            // The environment in use is preselected; if it is not among the offered values, no
            // button starts checked.
            ViewUtils.populateRadioGroup<String?>(rgEnvironments, possibleValues, CoreUtils.getEnvironment())

            val alertDialogBuilder = AlertDialog.Builder(activity)
                .setTitle(R.string.select_environment)
                .setView(root)
                .setPositiveButton(R.string.ok) { dialog, id -> applyEnvironment(rgEnvironments, activity, dialog, id) }
                .setNegativeButton(R.string.cancel) { dialog, id -> onCancelEnvironment(dialog, id) }
                // The neutral button opens the settings page and leaves the environment unchanged.
                alertDialogBuilder.setNeutralButton("Settings") { dialog, id -> openSettings(dialog, id) }

            val alertDialog = alertDialogBuilder.create()
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
    }

    private fun applyEnvironment(rgEnvironments: RadioGroup, activity: BaseActivity, dialog: DialogInterface, id: Int) {
        val selectedRb = rgEnvironments.findViewById<RadioButton>(rgEnvironments.checkedRadioButtonId)
        val selected = selectedRb.text.toString()
        // Confirming the environment already in use returns early, so no preference is written, no
        // status is added and no restart happens.
        if (selected == CoreUtils.getEnvironment()) {
            return
        }

        CoreUtils.getPreferences().edit().putString("environment", selected).apply()
        // The status is recorded before the restart is requested.
        App.component.getNavigator().addStatus(UpdateManager.Status.ENVIRONMENT_INVALID)

        if (restartActivity) {
            val intent = Intent(activity, App.AppState.getSettings().getStartActivityClass())
            // CLEAR_TOP closes any activities above an existing instance of the start activity in
            // the task, and finishing the current activity keeps it off the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity.finish()
        }

        // This step runs whether or not a restart was requested.
        if (AppConfig.getInstance().hasLanguageSupport()) {
            App.component.getNavigator().startGarteToUpdate()
        }
    }

    private fun openSettings(dialog: DialogInterface, id: Int) {
        val page = App.component.getUserStore().getSettingsPageItemBuilder().build()
        page.showCurrentPage()
    }

    private fun onCancelEnvironment(dialog: DialogInterface, id: Int) {
        // NOOP
    }

    override fun onClick(v: View?) {
        // A series begins on the first tap, or when more than 3000 ms have passed since the series
        // began. lastTapTime is set only here, so the window is measured from the first tap, not
        // the previous one. Taps at 0, 500, 1000 and so on up to 3000 ms reach seven, but a
        // seventh tap at 3001 ms restarts the count at one.
        if (tapCount == 0 || (System.currentTimeMillis() - lastTapTime) > 3000) {
            lastTapTime = System.currentTimeMillis();
            tapCount = 0;
        }

        tapCount++;

        // 7 clicks open up the DEV menu
        if (tapCount == 7) {
            // Resetting both fields makes the next tap start a fresh series.
            tapCount = 0;
            lastTapTime = 0;

            if (App.AppState.getSettings().isDevBuild()) {
                showEnvironmentDialog()
            } else {
                showDevCodeDialog()
            }
        }
    }

}

/*
 * Lets the user send a connection request, with an optional message of up to 200 characters, to
 * either a person or an exhibitor whose id arrives as an intent extra. On setup it loads the
 * target from Realm, shows its card, and wires a live character counter and the submit button.
 * Submitting may first show a one-time data hint dialog, then passes the message to BackendHelper.
 * Event bus subscribers for the initiated, successful and failed events then show or hide the
 * progress overlay, show follow-up dialogs or finish the activity. The coroutine scope lives
 * exactly as long as the activity and is cancelled in onDestroy.
 */
package de.elmenex.messeapp.core.activities

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import app2.App
import app.R
import app.exhibitor.cells.ExhibitorCellBinder
import app.exhibitor.cells.MatchItemBinder
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.tools.CoreUtils
import app.match.event.MatchConnectionRequestFailedEvent
import app.match.event.MatchConnectionRequestInitiatedEvent
import app.match.event.MatchConnectionRequestSuccessfulEvent
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import logging.createLoggingScope
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.greenrobot.eventbus.Subscribe
import app.persistence.Person
import app.persistence.PersonRepository
import app.util.hide
import app.util.show

@EActivity(resName = "activity_match_connection_request")
open class MatchConnectionRequestActivity : BaseActivity(), CoroutineScope {

    /**
     * Backs coroutineContext so the activity itself acts as a CoroutineScope; onDestroy cancels
     * it.
     */
    private val scope: CoroutineScope = createLoggingScope("MatchConnection")
    override val coroutineContext
        get() = scope.coroutineContext
    /**
     * inflateTargetCard checks this id before targetExhibitorId, so the person card wins if both
     * are set.
     */
    @JvmField
    @Extra
    protected var targetPersonId : String? = null
    /**
     * The exhibitor contact that should be connected with
     */
    @JvmField
    @Extra
    protected var targetExhibitorId : String? = null
    /**
     * Filled only by inflateTargetCard; stays null when no Realm record matches the id.
     */
    private var targetPerson : Person? = null
    private var targetExhibitor : Exhibitor? = null;
    private var message: String? = null

    companion object {}
    override fun isDetailMode(): Boolean = true

    /**
     * Keys off the loaded person, not the id, so a person id with no matching record still gets
     * the exhibitor header.
     */
    override fun getTitleResId() = if(targetPerson != null) R.string.match_connection_request_hdr_person else R.string.match_connection_request_hdr_exhibitor

    override fun initAfterViews() {
        super.initAfterViews()

        // Neither target id given leaves nothing to connect with, so setup fails fast instead of
        // showing an empty screen.
        if(targetPersonId == null && targetExhibitorId == null) {
            throw IllegalStateException("targetPersonId or targetExhibitorId must be set.")
        }

        inflateTargetCard()

        // initiate logic
        val counterWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { updateCounter() }
            override fun afterTextChanged(e: Editable?) {}
            // Reads the live text length and formats it against the fixed 200 limit, e.g. 37 typed
            // characters show "37 / 200"; the LengthFilter below uses the same 200, so the count
            // never exceeds the maximum.
            fun updateCounter() { findViewById<TextView>(R.id.matchConnectionLabelCount).text = String.format("%d / %d", findViewById<EditText>(R.id.matchConnectionEditMessage).text.length, 200)}
        }

        // Called once by hand so the label is filled before the first text change fires the
        // watcher.
        with (counterWatcher) { updateCounter() }
        with (findViewById<EditText>(R.id.matchConnectionEditMessage)) {
            addTextChangedListener(counterWatcher)
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
            requestFocus()
        }
        findViewById<Button>(R.id.matchConnectionButtonSubmit).setOnClickListener { onSubmitClicked(this) }
    }

    /**
     * Inflates and binds the card of the person or exhibitor to connect with.
     */
    private fun inflateTargetCard() {
        if (targetPersonId != null) {
            // findFirst yields null when no person has this realmId; the card is then still added
            // but left unbound.
            targetPerson = realm.where(Person::class.java).equalTo("realmId", targetPersonId).findFirst()

            val binder =
                MatchItemBinder(pageManager, PersonRepository.builder().setRealm(realm).build())
            val userView: View =
                layoutInflater.inflate(binder.layoutId, findViewById<LinearLayout>(R.id.baseView), false)
            findViewById<LinearLayout>(R.id.baseView).addView(userView)
            targetPerson?.let { binder.bindItem(userView, it) }
        }
        else if (targetExhibitorId != null) {
            targetExhibitor = realm.where(Exhibitor::class.java).equalTo("realmId", targetExhibitorId).findFirst()

            val cellBinder = ExhibitorCellBinder(pageManager, ExhibitorPersistenceHelper.builder().setRealm(realm).build())
            val userView = layoutInflater.inflate(cellBinder.layoutId, findViewById<LinearLayout>(R.id.baseView), false) as ViewGroup
            // The flag is added before bind so the bound cell already reflects it.
            cellBinder.addFlags(ExhibitorCellBinder.CellFlag.NO_OPTION)
            findViewById<LinearLayout>(R.id.baseView).addView(userView)
            if (targetExhibitor != null) {
                cellBinder.bind(userView, targetExhibitor!!)
            }
        }
    }

    private fun onSubmitClicked(activity: MatchConnectionRequestActivity) {
        // The hint appears only while the config enables it and the preference is unset or true;
        // the default of true means the first submit shows it.
        if (AppConfig.getInstance().connectionRequestDataHintEnabled && CoreUtils.getPreferences().getBoolean("showConnectionRequestDataHint", true)) {
            AlertDialog.Builder(activity)
                .setMessage(if (targetPersonId != null) R.string.match_connection_request_hint_dialog_msg_person else R.string.match_connection_request_hint_dialog_msg_exhibitor)
                .setPositiveButton(R.string.ok_button) { _, _ -> onHintConfirmed(activity) }
                .setNegativeButton(R.string.cancel_button) { _, _ -> onHintCancelled() }
                .show()
        } else {
            activity.submitRequest()
        }
    }

    private fun onHintConfirmed(activity: MatchConnectionRequestActivity) {
        // Cleared only on OK, so later submits skip the hint; cancelling keeps it and sends
        // nothing.
        CoreUtils.getPreferences().edit {
            putBoolean("showConnectionRequestDataHint", false)
        }

        activity.submitRequest()
    }

    private fun onHintCancelled() {}

    private fun submitRequest() {
        // Kept in a field; an untouched box sends an empty string, not null.
        this.message = findViewById<EditText>(R.id.matchConnectionEditMessage).text.toString()

        // These two calls are independent, so if both ids were set both requests would be sent.
        targetPersonId?.let { BackendHelper.requestConnection(it, this.message) }
        targetExhibitorId?.let { BackendHelper.requestOrgaConnection(it, this.message) }
    }

    /**
     * Event delivery may happen off the main thread, so each handler hops to the UI thread before
     * touching views.
     */
    @Subscribe
    fun onMatchConnectionRequestInitiatedEvent(evt: MatchConnectionRequestInitiatedEvent) =
        runOnUiThread {
            showProgress(this)
        }

    private fun showProgress(activity: MatchConnectionRequestActivity) {
        activity.findViewById<ConstraintLayout>(R.id.progress_overlay).show()
    }

    @Subscribe
    fun onMatchConnectionRequestSuccessfulEvent(evt: MatchConnectionRequestSuccessfulEvent) =
        runOnUiThread {
            onRequestSucceeded(this)
        }

    private fun onRequestSucceeded(activity: MatchConnectionRequestActivity) {
        activity.findViewById<ConstraintLayout>(R.id.progress_overlay).hide()

        // Only an exhibitor target whose status is UNRELATED gets the success dialog; person
        // targets leave targetExhibitor null and finish straight away.
        if (activity.targetExhibitor?.matchConnectionStatus == MatchConnectionStatus.UNRELATED) {
            AlertDialog.Builder(activity)
                .setMessage(R.string.match_connection_request_success_dialog_msg)
                .setPositiveButton(R.string.dismiss_button) { _, _ -> onSuccessDismissed(activity) }
                .show()
        } else {
            activity.finish()
        }
    }

    private fun onSuccessDismissed(activity: MatchConnectionRequestActivity) {
        activity.finish()
    }

    @Subscribe
    fun onMatchConnectionRequestFailedEvent(evt: MatchConnectionRequestFailedEvent) =
        runOnUiThread {
            onRequestFailed(this, evt)
        }

    private fun onRequestFailed(activity: MatchConnectionRequestActivity, evt: MatchConnectionRequestFailedEvent) {
        activity.findViewById<ConstraintLayout>(R.id.progress_overlay).hide()

        // show message depending on error
        if (!App.component.getMessenger().userHasContactInformation()) {
            AlertDialog.Builder(activity)
                .setTitle(CoreUtils.resResolveStringReferences(R.string.messe_match_profile_contact_criteria_dialog_hdr))
                .setMessage(CoreUtils.resResolveStringReferences(R.string.messe_match_profile_contact_criteria_dialog_msg))
                .setPositiveButton(R.string.messe_match_profile_contact_criteria_dialog_btn) { _, _ -> openProfileSettings(activity) }
                .setNegativeButton(R.string.cancel_button) { _, _ -> onFailureDismissed() }
                .show()
        } else if(targetExhibitorId != null) {
            if(evt.errorCode == BackendHelper.MatchErrorCode.NO_CONTACT_INFORMATION) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.match_error_no_contact_information)
                    .setMessage(R.string.match_error_no_contact_information_msg)
                    .setPositiveButton(R.string.dismiss_button) { _, _ -> onNoContactDismissed() }
                    .show()
            }
        }
    }

    private fun openProfileSettings(activity: MatchConnectionRequestActivity) {
        activity.pageManager.profileSettingsPageItemBuilder.build().open()
    }

    private fun onFailureDismissed() {}

    private fun onNoContactDismissed() {}

    override fun onDestroy() {
        super.onDestroy()
        // The CoroutineScope extension cancels the logging scope's job, stopping any coroutines
        // still running for this screen.
        cancel()
    }
}

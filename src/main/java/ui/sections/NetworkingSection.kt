/*
 * Renders a networking card for one MatchConnectionList.Data entry: a request message block, a
 * connection block driven by MatchConnectionStatus, and a contact block with phone, mobile, email
 * and web rows. bindHolder calls bindContent, whose per-block bind functions return visibility
 * flags that showDividers uses to place separators, and then wires click listeners. The listeners
 * dial, text, mail or open links with analytics tracking, or act on the connection through
 * BackendHelper and the request activity, dimming the affected controls while the action is
 * pending. The section registers on the EventBus in onResume and calls saveState on request
 * success or failure events and in onStop, but only while bound.
 */
package ui.sections

import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.ExpandedCardBinding
import logging.createLoggingScope
import app.match.event.MatchConnectionRequestFailedEvent
import app.match.event.MatchConnectionRequestSuccessfulEvent
import app.sections.MatchConnectionList
import app.util.hide
import app.util.show
import app2.App
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.MatchConnectionRequestActivity_
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.tools.CoreUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sections.SectionHeaderAdapter

/**
 * Acts as its own CoroutineScope by handing out the logging scope's context, so launch inside
 * click handlers runs in that scope.
 */
class NetworkingSection(id: String? = null, val data: MatchConnectionList.Data) : SectionHeaderAdapter<NetworkingSection.ViewHolder>(id), CoroutineScope {

    private val scope = createLoggingScope(TAG)
    private val layoutRes = R.layout.section_networking
    private val titleText = data.sectionTitle

    /**
     * The layout resource id doubles as the adapter view type.
     */
    override val viewType get() = layoutRes

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    // Shows the divider in front of every visible section except the first one.
    private fun showDividers(binding: ExpandedCardBinding, visibleSections: BooleanArray) {
        // dividers[i - 1] sits in front of section i, so there is one divider fewer than sections
        // and visibleSections may hold at most three flags. Example: [false, true, true] shows
        // only dividers[1]; [true, false, true] also shows only dividers[1], while dividers[0]
        // stays hidden.
        val dividers = arrayOf<View>(binding.sectionDividerConnection, binding.sectionDividerContact)
        dividers.forEach {
            it.hide()
        }
        var isFirst = true
        for (i in visibleSections.indices) {
            if (visibleSections[i]) {
                if (isFirst) {
                    isFirst = false
                } else {
                    dividers[i - 1].show()
                }
            }
        }
    }

    /**
     * Returns whether the email row is visible; null and empty both hide it, and bindContent uses
     * the result for divider placement.
     */
    private fun bindEmail(binding: ExpandedCardBinding): Boolean {
        data.email.let {
            when {
                it.isNullOrEmpty() -> {
                    binding.emailLayout.hide()
                    return false
                }

                else -> {
                    binding.emailLayout.show()
                    binding.textE.text = it
                    return true
                }
            }
        }
    }

    /**
     * Resets the holder first: all three groups are hidden, the four tap targets are enabled and
     * every grouped view is set to full alpha, so a reused holder carries no state from the
     * previous bind.
     */
    private fun bindConnection(binding: ExpandedCardBinding): Boolean {
        binding.groupConnectionRequest.hide()
        binding.groupConnectionStatus.hide()
        binding.groupConnectionAcceptSuspend.hide()
        listOf(binding.bottomDivider, binding.leftDivider, binding.topDivider, binding.rightDivider).forEach {
            it.isEnabled = true
        }
        val controls = arrayListOf<Int>()
        listOf(binding.groupConnectionRequest, binding.groupConnectionStatus, binding.groupConnectionAcceptSuspend).forEach {
            controls.addAll(it.referencedIds.toList())
        }

        for (control in controls) {
            binding.root.findViewById<View>(control).alpha = 1.0f
        }

        // Returns false, so the connection block counts as hidden, when an organization id is set
        // and the profile id equals the id of the profile loaded from the messenger.
        if ((data.organizationId != null && data.networkingProfileId == App.component.getMessenger().loadProfile()?.id)) {
            return false
        }
        val status = data.connectionStatus
        Log.i(TAG, status.toString())

        // Enabled by default here; only the UNDEFINED branch below dims it again.
        setConnectionRequestEnabled(binding, true)
        // CONNECTED and HOLLYWOOD share the active icon, REQUESTED uses the pending icon and
        // IGNORED the ignored icon. OPENREQUEST shows the accept/suspend group instead, UNDEFINED
        // shows a dimmed request group, and any other value, including null, shows an enabled
        // request group.
        when (status) {
            MatchConnectionStatus.CONNECTED -> {
                binding.groupConnectionStatus.show()

                binding.iconA.setImageResource(R.drawable.connection_status_active)
                binding.textB.setText(R.string.connectionStatusConnected)
                binding.textD.setText(R.string.connectionStatusInfo)
            }

            MatchConnectionStatus.REQUESTED -> {
                binding.groupConnectionStatus.show()
                binding.iconA.setImageResource(R.drawable.connection_status_pending)
                binding.textB.setText(R.string.connectionStatusRequested)
                binding.textD.setText(R.string.connectionRequestInfo)
            }

            MatchConnectionStatus.OPENREQUEST -> {
                binding.groupConnectionAcceptSuspend.show()
                binding.textD.setText(R.string.connectionRequestInfo)
            }

            MatchConnectionStatus.HOLLYWOOD -> {
                binding.groupConnectionStatus.show()
                binding.iconA.setImageResource(R.drawable.connection_status_active)
                binding.textB.setText(R.string.connectionStatusHollywood)
                binding.textD.setText(R.string.connectionStatusInfo)
            }

            MatchConnectionStatus.IGNORED -> {
                binding.groupConnectionStatus.show()
                binding.iconA.setImageResource(R.drawable.connection_status_ignored)
                binding.textB.setText(R.string.connectionStatusIgnored)
                binding.textD.setText(R.string.connectionStatusInfo)
            }

            MatchConnectionStatus.UNDEFINED -> {
                binding.groupConnectionRequest.show()
                setConnectionRequestEnabled(binding, false)
            }

            else -> {
                binding.groupConnectionRequest.show()
                binding.textD.setText(R.string.connectionRequestInfo)
            }
        }

        val networkingProfileId = data.networkingProfileId
        // Without a profile id there is nothing to look up as pending, so the block stays in its
        // plain state.
        if (networkingProfileId == null) {
            return true
        }

        // While a person is pending, the visible group is dimmed. Both setters toggle the same
        // progress view, so the second call decides its state: for CONNECTED the status group ends
        // dimmed with progress shown; for OPENREQUEST the accept/suspend group does.
        if (BackendHelper.isPersonPending(networkingProfileId)) {
            when (status) {
                MatchConnectionStatus.CONNECTED,
                MatchConnectionStatus.REQUESTED,
                MatchConnectionStatus.HOLLYWOOD,
                MatchConnectionStatus.IGNORED -> {
                    setAcceptSuspendEnabled(binding, true)
                    setConnectionStatusEnabled(binding, false)
                }

                MatchConnectionStatus.OPENREQUEST -> {
                    setConnectionStatusEnabled(binding, true)
                    setAcceptSuspendEnabled(binding, false)
                }

                else -> {
                }
            }
        }

        return true
    }

    /**
     * Returns whether the request message is shown; null and empty hide it.
     */
    private fun bindRequestMessage(binding: ExpandedCardBinding): Boolean {
        data.requestMessage.let {
            when {
                it.isNullOrEmpty() -> {
                    binding.requestMessageLayout.hide()
                    return false
                }

                else -> {
                    binding.requestMessageLayout.show()
                    // Runs of three or more line-break tokens collapse to one blank line. \r is
                    // tried before \r\n, so "a\r\n\r\nb" counts four tokens and becomes "a\n\nb",
                    // while "a\r\nb" counts two and stays.
                    binding.textC.text = Regex("(\\r|\\n|\\r\\n){3,}").replace(it, "\n\n")
                    return true
                }
            }
        }
    }

    /**
     * Listeners are set again on every bind so that they capture the current binding and data.
     */
    override fun bindHolder(holder: NetworkingSection.ViewHolder) {
        super.bindHeader(holder)
        val binding = holder.viewBinding
        // Organization cards replace the header text; other cards keep whatever the layout or
        // superclass set.
        if (data.organizationId != null) {
            binding.textA.setText(R.string.networkingTitleOrganization)
        }
        bindContent(binding)
        setClickListeners(binding)
    }

    override fun createViewHolder(view: View): ViewHolder {
        val binding = ExpandedCardBinding.bind(view)
        return ViewHolder(binding)
    }

    /**
     * A connection request outcome leads to saveState only while a holder is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMatchConnectionRequestSuccessfulEvent(event: MatchConnectionRequestSuccessfulEvent) {
        if (isBound()) {
            saveState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMatchConnectionRequestFailedEvent(event: MatchConnectionRequestFailedEvent) {
        if (isBound()) {
            saveState()
        }
    }

    override fun onResume() {
        super.onResume()
        // EventBus throws when an already registered subscriber registers again, and onResume can
        // run many times, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * State is saved on stop as well, again only while bound.
     */
    override fun onStop() {
        super.onStop()
        if (isBound()) {
            saveState()
        }
    }

    /**
     * A card has content when at least one of the profile id and organization id is set.
     */
    override fun hasContent() = !(data.networkingProfileId == null && data.organizationId == null)

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().unregister(this)
        cancel()
    }

    override val title: String? get() {
        return titleText
    }

    /**
     * Returns whether the mobile row is visible; it is hidden for null or empty.
     */
    private fun bindMobile(binding: ExpandedCardBinding): Boolean {
        data.mobile.let {
            when {
                it.isNullOrEmpty() -> {
                    binding.mobileLayout.hide()
                    return false
                }

                else -> {
                    binding.mobileLayout.show()
                    binding.textF.text = it
                    return true
                }
            }
        }
    }

    /**
     * Returns whether the phone row is visible; it is hidden for null or empty.
     */
    private fun bindPhone(binding: ExpandedCardBinding): Boolean {
        data.phone.let {
            when {
                it.isNullOrEmpty() -> {
                    binding.phoneLayout.hide()
                    return false
                }

                else -> {
                    binding.phoneLayout.show()
                    binding.textG.text = it
                    return true
                }
            }
        }
    }

    /**
     * Returns whether the web row is visible; it is hidden for null or empty.
     */
    private fun bindWeb(binding: ExpandedCardBinding): Boolean {
        data.web.let {
            when {
                it.isNullOrEmpty() -> {
                    binding.webLayout.hide()
                    return false
                }

                else -> {
                    binding.webLayout.show()
                    binding.textH.text = it
                    return true
                }
            }
        }
    }
    /**
     * The order request message, connection, contact must match showDividers' divider positions.
     * listOf evaluates all four contact binders before any runs, so every row is shown or hidden
     * even after the first one returns true.
     */
    private fun bindContent(binding: ExpandedCardBinding) {
        arrayOf(
            bindRequestMessage(binding),
            bindConnection(binding),
            listOf(bindPhone(binding), bindMobile(binding), bindEmail(binding), bindWeb(binding)).any { it },
        ).let {
            showDividers(binding, it.toBooleanArray())
        }
    }

    /**
     * A null status yields no dialog, so tapping the status control does nothing. CONNECTED and
     * IGNORED have their own texts, and every other status shares the generic connection texts.
     */
    private fun dialogAttrFor(status: MatchConnectionStatus?): DialogAttr? {
        return when (status) {
            null -> null
            MatchConnectionStatus.CONNECTED -> DialogAttr(
                R.string.connectedDialogTitle,
                R.string.connectedDialogMessage,
                R.string.connectedDialogPositive,
                R.string.connectedDialogNegative,
            )

            MatchConnectionStatus.IGNORED -> DialogAttr(
                R.string.ignoredDialogTitle,
                R.string.ignoredDialogMessage,
                R.string.ignoredDialogPositive,
                R.string.ignoredDialogNegative,
            )

            else -> DialogAttr(
                R.string.connectionDialogTitle,
                R.string.connectionDialogMessage,
                R.string.connectionDialogPositive,
                R.string.connectionDialogNegative,
            )
        }
    }

    /**
     * Progress shows exactly when the group is disabled. The top and right tap targets are the
     * accept and suspend actions wired in setClickListeners.
     */
    private fun setAcceptSuspendEnabled(binding: ExpandedCardBinding, enabled: Boolean) {
        if (enabled) {
            binding.progressPersonConnection.hide()
        } else {
            binding.progressPersonConnection.show()
        }
        binding.topDivider.isEnabled = enabled
        binding.rightDivider.isEnabled = enabled
        for (referencedId in binding.groupConnectionAcceptSuspend.referencedIds) {
            // Disabled views are dimmed through AlphaHelper rather than hidden, so the layout does
            // not shift.
            binding.root.findViewById<View>(referencedId).alpha = AlphaHelper.alphaFor(enabled)
        }
    }

    private fun setClickListeners(binding: ExpandedCardBinding) {
        // Phone and mobile each have a row tap that dials and an icon that sends an SMS. The pairs
        // share a tracking source and differ only in the event type.
        binding.phoneLayout.setOnClickListener {
            trackSelection(
                AnalyticsTracker.AnalyticsEvent.CALL,
                "telNumber_phone",
            )
            CoreUtils.dialNumber(data.phone)
        }
        binding.iconC.setOnClickListener {
            trackSelection(
                AnalyticsTracker.AnalyticsEvent.MESSAGE,
                "telNumber_phone",
            )
            CoreUtils.sendSms(data.phone)
        }
        binding.mobileLayout.setOnClickListener {
            trackSelection(
                AnalyticsTracker.AnalyticsEvent.CALL,
                "telNumber_mobile",
            )
            CoreUtils.dialNumber(data.mobile)
        }
        binding.iconB.setOnClickListener {
            trackSelection(
                AnalyticsTracker.AnalyticsEvent.MESSAGE,
                "telNumber_mobile",
            )
            CoreUtils.sendSms(data.mobile)
        }
        binding.emailLayout.setOnClickListener {
            trackSelection(AnalyticsTracker.AnalyticsEvent.MAIL, "mailaddress")
            CoreUtils.sendEmail(null, null, data.email)
        }
        binding.webLayout.setOnClickListener {
            trackSelection(AnalyticsTracker.AnalyticsEvent.WEB, "webaddress")
            CoreUtils.openUrl(data.web)
        }

        // The request control is dimmed before the activity starts. If both ids are set, the
        // activity is started twice, once per id.
        binding.bottomDivider.setOnClickListener {
            setConnectionRequestEnabled(binding, false)
            data.networkingProfileId.let {
                if (it != null) {
                    MatchConnectionRequestActivity_.createBuilder(binding.root.context).networkingProfileId(it).start()
                }
            }
            data.organizationId.let {
                if (it != null) {
                    MatchConnectionRequestActivity_.createBuilder(binding.root.context).organizationId(it).start()
                }
            }
        }
        // The accept hint dialog appears only while the config flag is on and the preference has
        // not been cleared. Confirming clears it and accepts, so later accepts skip the dialog;
        // cancelling leaves the preference set and does nothing else.
        binding.topDivider.setOnClickListener {
            data.networkingProfileId.let {
                if (it != null) {
                    // AlertDialog with Option to not show again...
                    if (AppConfig.getInstance().showSearchBar &&
                        CoreUtils.getPreferences().getBoolean("showConnectionAcceptDataHint", true)
                    ) {
                        AlertDialog.Builder(binding.root.context)
                            .setMessage(R.string.connectionAcceptDataHint).setPositiveButton(
                                R.string.connectionAcceptDataHintConfirm,
                            ) { _, _ ->
                                setAcceptSuspendEnabled(binding, false)
                                CoreUtils.getPreferences().edit().putBoolean("showConnectionAcceptDataHint", false)
                                    .apply()
                                BackendHelper.acceptConnection(it)
                            }.setNegativeButton(R.string.connectionAcceptDataHintCancel) { _, _ -> }.show()
                    } else {
                        setAcceptSuspendEnabled(binding, false)
                        BackendHelper.acceptConnection(it)
                    }
                }
            }
        }
        // Suspending dims the accept/suspend group and shows progress until a later bind resets
        // it.
        binding.rightDivider.setOnClickListener {
            data.networkingProfileId.let {
                if (it != null) {
                    setAcceptSuspendEnabled(binding, false)
                    BackendHelper.suspendConnection(it)
                }
            }
        }
        binding.leftDivider.setOnClickListener {
            dialogAttrFor(data.connectionStatus)?.let {
                // With no current activity, the listener returns without showing a dialog.
                AlertDialog.Builder(App.component.getCurrentActivity() ?: return@setOnClickListener).setTitle(it.title)
                    .setMessage(it.message).setNegativeButton(
                        it.negativeButton,
                    ) { _, _ -> }.setPositiveButton(it.positiveButton) { _, _ ->
                        data.networkingProfileId.let { id ->
                            if (id != null) {
                                setConnectionStatusEnabled(binding, false)
                                BackendHelper.cancelConnection(id)
                            }
                        }
                        data.organizationId.let { id ->
                            if (id != null) {
                                // The organization path runs in a coroutine of this section's
                                // scope, while the profile path calls the backend directly.
                                launch {
                                    setConnectionStatusEnabled(binding, false)
                                    BackendHelper.hasPendingConnection(id)
                                }
                            }
                        }
                    }.show()
            }
        }
    }

    /**
     * Unlike the other two setters, this one leaves the progress view alone; it only toggles the
     * bottom tap target and the request group's alpha.
     */
    private fun setConnectionRequestEnabled(binding: ExpandedCardBinding, enabled: Boolean) {
        binding.bottomDivider.isEnabled = enabled
        val referencedIds = binding.groupConnectionRequest.referencedIds
        for (referencedId in referencedIds) {
            val findViewById = binding.root.findViewById<View>(referencedId)
            val alphaHelper = AlphaHelper
            findViewById.alpha = alphaHelper.alphaFor(enabled)
        }
    }

    /**
     * Mirrors setAcceptSuspendEnabled for the status group and its left tap target.
     */
    private fun setConnectionStatusEnabled(binding: ExpandedCardBinding, enabled: Boolean) {
        if (enabled) {
            binding.progressPersonConnection.hide()
        } else {
            binding.progressPersonConnection.show()
        }
        binding.leftDivider.isEnabled = enabled
        val referencedIds = binding.groupConnectionStatus.referencedIds
        for (referencedId in referencedIds) {
            val findViewById = binding.root.findViewById<View>(referencedId)
            val alphaHelper = AlphaHelper
            findViewById.alpha = alphaHelper.alphaFor(enabled)
        }
    }

    private fun trackSelection(event: AnalyticsTracker.AnalyticsEvent, source: String?) {
        // Tracking is skipped when trackingName or entityId is null. Example: trackingName "expo",
        // entityId 7, source "mailaddress" send "expoDetails_mailaddress" and "expo_7".
        val trackingName = data.trackingName ?: return
        val value = data.entityId ?: return
        AnalyticsTracker.getInstance().trackContentSelection(event, "${trackingName}Details_$source", "${trackingName}_$value")
    }

    /**
     * Holds the string resource ids for the status dialog's title, message and both buttons.
     */
    private data class DialogAttr(
        val title: Int,
        val message: Int,
        val positiveButton: Int,
        val negativeButton: Int,
    )

    /**
     * Maps enabled to full alpha and disabled to 0.4; bindConnection restores full alpha directly
     * during its reset.
     */
    private object AlphaHelper {
        fun alphaFor(enabled: Boolean) = if (enabled) {
            1.0f
        } else {
            0.4f
        }
    }

    /**
     * Keeps the generated binding so bindHolder can reach views without repeated lookups.
     */
    class ViewHolder(val viewBinding: ExpandedCardBinding) : SectionHeaderAdapter.SectionHeaderHolder(
        viewBinding.root,
    )

    companion object {
        private const val TAG = "NetworkingSection"
    }
}

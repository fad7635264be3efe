/*
 * Renders the contact block of a detail page for either a person profile or an organization, and
 * drives the connection workflow from it. setupViews reads the two ids, binds views and listeners,
 * then refreshContent runs every bind step in a fixed order and places dividers from their
 * visibility results. Click handlers start calls, activities and connection actions through
 * BackendHelper. EventBus connection events dim the affected controls while an action is running
 * and rebind the block once it fails or succeeds. The presenter registers on EventBus when it is
 * built, so close must be called to unregister it and cancel its coroutine scope.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import app.action.PageItem
import app2.App
import app.R
import app.contacts.ViewUtils
import app.detail.DetailFragmentBase.DetailType
import app.detail.EnumValueMapper
import app.detail.FieldSetter
import app.match.event.MatchConnectionRequestFailedEvent
import app.match.event.MatchConnectionRequestInitiatedEvent
import app.match.event.MatchConnectionRequestSuccessfulEvent
import app.match.event.TargetMessageHolder
import app.listfields.MatchContactField
import app.listfields.Section.SectionType
import logging.createLoggingScope
import app.util.hide
import app.util.show
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AnalyticsTracker.AnalyticsEvent
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.activities.MatchConnectionRequestActivity_
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.MatchRemoteDataSource.ConnectionAction
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.TitledCardView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.EnumMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Presenter for contact blocks (match and organization)
 *
 * @see ContactField
 */
class MatchContactPresenter(
  private val fieldGetter: EnumValueMapper<ContactField, Any>,
  fieldSetter: FieldSetter<ContactField, Any>
) : BaseDetailBlock<MatchContactField>(R.layout.block_match_contact), View.OnClickListener, View.OnLongClickListener, CoroutineScope {

  private lateinit var contactCard: TitledCardView
  private lateinit var phoneText: TextView
  private lateinit var mobileText: TextView
  private lateinit var emailText: TextView
  private lateinit var urlText: TextView
  private lateinit var phoneLayout: View
  private lateinit var mobileLayout: View
  private lateinit var emailLayout: View
  private lateinit var webLayout: View
  private lateinit var addContactLayout: View
  private lateinit var phoneMessageButton: View
  private lateinit var mobileMessageButton: View
  private lateinit var requestMessageLayout: View
  private lateinit var chatLayout: View
  private lateinit var groupRequest: Group
  private lateinit var groupStatus: Group
  private lateinit var groupAcceptSuspend: Group
  private lateinit var requestButton: View
  private lateinit var statusButton: View
  private lateinit var acceptButton: View
  private lateinit var suspendButton: View
  private lateinit var statusIcon: ImageView
  private lateinit var statusText: TextView
  private lateinit var requestMessageText: TextView
  private lateinit var progressBar: ProgressBar
  /**
   * Set once in setupViews from MATCH_PROFILE_ID; null when the page shows an organization. The
   * connection actions and the chat label read this field rather than the live field value.
   */
  private var matchProfileId: String? = null
  private var organizationId: String? = null
  private val scope = createLoggingScope("MatchContactPresenter")
  /**
   * Keeps the last non-empty phone, mobile, mail and web values so that click handlers can dial,
   * mail or open them without reading fieldGetter again. The bind methods only write entries and
   * never remove them.
   */
  private val contactValues = EnumMap<ContactField, String>(ContactField::class.java)

  /**
   * Points at the logging scope, so every launch in this class runs there and is cancelled
   * together with it in close.
   */
  override val coroutineContext: CoroutineContext
    get() = scope.coroutineContext

  /**
   * Registers at construction, before setupViews has bound any views. close is the only place that
   * unregisters.
   */
  init {
    EventBus.getDefault().register(this)
  }

  companion object {
    private const val TAG = "MatchContactPresenter"
  }

  /**
   * Available contact data
   */
  enum class ContactField {
    PHONE,

    /**
     * also cell phone number
     */
    MOBILE,

    /**
     * Unused currently.
     */
    FAX,
    MAIL,
    WEB,

    /**
     * Used in tracking labels.
     */
    NAME,

    /**
     * Read with getValue like the contact fields, but they identify the target and its connection
     * state and are never displayed as text.
     */
    MATCH_PROFILE_ID,
    CONNECTION_STATUS,

    /**
     * Message of the connection request.
     */
    REQUEST_MESSAGE,
    ORGANIZATION_ID
  }

  /**
   * Shows a divider between each pair of visible subelements of this block.
   *
   * @param visibleEntries visibility of each subelement
   */
  private fun applyDividers(visibleEntries: BooleanArray) {
    // Entry i of updateContactViews has the divider at index i-1 in this array, so these seven ids
    // sit in the same order as the eight bind results, shifted by one.
    val dividerIds = arrayOf(
        R.id.divider_request_message,
        R.id.divider_connection_status,
        R.id.divider_chat,
        R.id.divider_phone,
        R.id.divider_mobile,
        R.id.divider_email,
        R.id.divider_web
    )
    val dividers = ArrayList<View>(dividerIds.size)
    for (id in dividerIds) {
      dividers.add(blockView.findViewById(id))
    }
    // Hides every divider first so that a refresh starts from a clean state and no divider from an
    // earlier bind stays visible.
    for (divider in dividers) {
      divider.hide()
    }
    var first = true
    // Each visible entry after the first visible one shows the divider at index i-1. Example: only
    // status (1) and phone (3) are visible; status is first, so nothing is shown for it, and phone
    // shows dividers[2], divider_chat.
    for (i in visibleEntries.indices) {
      if (visibleEntries[i]) {
        if (first) {
          first = false
        } else {
          dividers[i - 1].show()
        }
      }
    }
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindAddContact(): Boolean {
    if (organizationId != null) {
      addContactLayout.hide()
      return false
    }
    addContactLayout.hide()
    return false
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindChat(): Boolean {
    // This local shadows the field and reads the current value from fieldGetter.
    val matchProfileId = getValue<ContactField, Any, Any>(fieldGetter, ContactField.MATCH_PROFILE_ID) as String?
    val visible = AppConfig.getInstance().cacheEnabled && !matchProfileId.isNullOrEmpty()
    if (visible) {
      chatLayout.show()
    } else {
      chatLayout.hide()
    }
    return visible
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindEmail(): Boolean {
    val email = getValue<ContactField, Any, Any>(fieldGetter, ContactField.MAIL) as String?
    if (email.isNullOrEmpty()) {
      emailLayout.hide()
    } else {
      emailLayout.show()
      emailText.text = email
      // Cached only when it is non-empty, so the click handler dials or mails whatever was last
      // shown.
      contactValues[ContactField.MAIL] = email
    }
    return !email.isNullOrEmpty()
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindConnectionStatus(updateStatus: MatchConnectionStatus?): Boolean {
    // Resets every group, button and alpha to the idle state, because the show*Pending methods
    // disable and dim these views and nothing else restores them.
    groupRequest.hide()
    groupStatus.hide()
    groupAcceptSuspend.hide()
    // Holds the button views themselves, not ids.
    val buttonIds = arrayOf(requestButton, statusButton, acceptButton, suspendButton)
    for (v in buttonIds) {
      v.isEnabled = true
    }
    val containers = arrayOf(groupRequest, groupStatus, groupAcceptSuspend)
    val imageAndTextIds = ArrayList<Int>()
    for (g in containers) {
      imageAndTextIds.addAll(g.referencedIds.toList())
    }
    for (id in imageAndTextIds) {
      blockView.findViewById<View>(id).alpha = 1f
    }

    // disable request for self
    if (organizationId == null && matchProfileId == App.component.getMessenger().loadProfile()?.id) {
      // Returns before any group is shown, so the whole connection row stays hidden and
      // applyDividers treats it as absent. The comparison is also true when matchProfileId is null
      // and no profile loads.
      return false
    }
    // A status passed by the caller wins over the stored field. The only caller, refreshContent,
    // passes null, so the stored CONNECTION_STATUS is used; a missing or non-status value becomes
    // null and reaches the else branch.
    val status = if (updateStatus != null) updateStatus else getValue<ContactField, Any, Any>(fieldGetter, ContactField.CONNECTION_STATUS) as? MatchConnectionStatus
    Log.i(TAG, status.toString())
    when (status) {
      MatchConnectionStatus.CONNECTED -> {
        groupStatus.show()
        statusIcon.setImageResource(R.drawable.ic_connection_connected)
        statusText.setText(R.string.connection_status_connected)
        contactCard.setTitle(R.string.contact_card_title)
      }
      MatchConnectionStatus.REQUESTED -> {
        groupStatus.show()
        statusIcon.setImageResource(R.drawable.ic_connection_requested)
        statusText.setText(R.string.connection_status_requested)
        contactCard.setTitle(R.string.connection_card_title)
      }
      MatchConnectionStatus.OPENREQUEST -> {
        groupAcceptSuspend.show()
        contactCard.setTitle(R.string.connection_card_title)
      }
      MatchConnectionStatus.HOLLYWOOD -> {
        groupStatus.show()
        statusIcon.setImageResource(R.drawable.ic_connection_connected)
        statusText.setText(R.string.connection_status_hollywood)
        contactCard.setTitle(R.string.contact_card_title)
      }
      MatchConnectionStatus.IGNORED -> {
        groupStatus.show()
        statusIcon.setImageResource(R.drawable.ic_connection_ignored)
        statusText.setText(R.string.connection_status_ignored)
        contactCard.setTitle(R.string.contact_card_title)
      }
      // UNDEFINED shows the request button already disabled and dimmed, the same look as a request
      // that is in flight.
      MatchConnectionStatus.UNDEFINED -> {
        groupRequest.show()
        showRequestPending()
      }
      else -> {
        groupRequest.show()
        contactCard.setTitle(R.string.connection_card_title)
      }
    }

    // check if connection is updated to status still pending
    val matchId: String = matchProfileId ?: return true
    // A pending action for this person re-applies the in-flight look after the reset above, so a
    // rebind during a running request does not re-enable its buttons.
    if (!BackendHelper.isPersonPending(matchId)) {
      return true
    }
    // Established states offer the status button, which cancels. OPENREQUEST offers accept and
    // suspend, so both of those are locked. Other states already got their look above.
    when (status) {
      MatchConnectionStatus.CONNECTED,
      MatchConnectionStatus.REQUESTED,
      MatchConnectionStatus.HOLLYWOOD,
      MatchConnectionStatus.IGNORED -> showCancelPending()
      MatchConnectionStatus.OPENREQUEST -> showAcceptPending()
      else -> {}
    }
    return true
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindRequestMessage(): Boolean {
    val requestMessage = getValue<ContactField, Any, Any>(fieldGetter, ContactField.REQUEST_MESSAGE) as String?
    if (requestMessage.isNullOrEmpty()) {
      requestMessageLayout.hide()
    } else {
      requestMessageLayout.show()
      // Collapses any run of three or more line-break characters into one blank line. Example:
      // "Hi\n\n\n\nThanks" becomes "Hi\n\nThanks", while a single blank line ("\n\n") is kept.
      val cleanupRequestMessage = requestMessage.replace(Regex("(\\r|\\n|\\r\\n){3,}"), "\n\n")
      requestMessageText.text = cleanupRequestMessage
    }
    return !requestMessage.isNullOrEmpty()
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindMobile(): Boolean {
    val mobile = getValue<ContactField, Any, Any>(fieldGetter, ContactField.MOBILE) as String?
    if (mobile.isNullOrEmpty()) {
      mobileLayout.hide()
    } else {
      mobileLayout.show()
      mobileText.text = mobile
      contactValues[ContactField.MOBILE] = mobile
    }
    return !mobile.isNullOrEmpty()
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindPhone(): Boolean {
    val phone = getValue<ContactField, Any, Any>(fieldGetter, ContactField.PHONE) as String?
    if (phone.isNullOrEmpty()) {
      phoneLayout.hide()
    } else {
      phoneLayout.show()
      phoneText.text = phone
      contactValues[ContactField.PHONE] = phone
    }
    return !phone.isNullOrEmpty()
  }

  /**
   * Loads matching subelement.
   *
   * @return true if data is available and element is visible
   * @see .applyDividers
   */
  private fun bindWeb(): Boolean {
    val url = getValue<ContactField, Any, Any>(fieldGetter, ContactField.WEB) as String?
    if (url.isNullOrEmpty()) {
      webLayout.hide()
    } else {
      webLayout.show()
      urlText.text = url
      contactValues[ContactField.WEB] = url
    }
    return !url.isNullOrEmpty()
  }

  /**
   * Marks a request as running by disabling the button and dimming every view referenced by the
   * request group to 40 percent. bindConnectionStatus undoes this on the next refresh.
   */
  private fun showRequestPending() {
    requestButton.isEnabled = false
    for (id in groupRequest.referencedIds) {
      blockView.findViewById<View>(id).alpha = 0.4f
    }
  }

  /**
   * Also shows the spinner, which only handleRequestFailedCleanup and handleRequestSuccessful hide
   * again.
   */
  private fun showCancelPending() {
    progressBar.show()
    statusButton.isEnabled = false
    for (id in groupStatus.referencedIds) {
      blockView.findViewById<View>(id).alpha = 0.4f
    }
  }

  private fun showAcceptPending() {
    progressBar.show()
    acceptButton.isEnabled = false
    suspendButton.isEnabled = false
    for (id in groupAcceptSuspend.referencedIds) {
      blockView.findViewById<View>(id).alpha = 0.4f
    }
  }

  /**
   * Layouts and message buttons share onClick and onLongClick, which switch on the view id. The
   * four connection buttons get their own lambdas.
   */
  private fun setClickListeners() {
    chatLayout.setOnClickListener(this)
    phoneLayout.setOnClickListener(this)
    mobileLayout.setOnClickListener(this)
    emailLayout.setOnClickListener(this)
    webLayout.setOnClickListener(this)
    addContactLayout.setOnClickListener(this)
    phoneMessageButton.setOnClickListener(this)
    mobileMessageButton.setOnClickListener(this)
    phoneLayout.setOnLongClickListener(this)
    mobileLayout.setOnLongClickListener(this)
    emailLayout.setOnLongClickListener(this)
    webLayout.setOnLongClickListener(this)
    requestButton.setOnClickListener { v -> openRequestActivity(v) }
    acceptButton.setOnClickListener { v -> onAcceptClicked(v) }
    suspendButton.setOnClickListener { v -> onSuspendClicked(v) }
    statusButton.setOnClickListener { v -> onStatusClicked(v) }
  }

  /**
   * Builds a request activity for each id that is set; with both ids set, two activities are
   * started.
   */
  private fun openRequestActivity(view: View) {
    matchProfileId?.let {
      MatchConnectionRequestActivity_.createBuilder(activity)
          .networkingProfileId(it)
          .start()
    }
    organizationId?.let {
      MatchConnectionRequestActivity_.createBuilder(activity)
          .organizationId(it)
          .start()
    }
  }

  private fun onAcceptClicked(view: View) {
    matchProfileId?.let {
      // The data hint appears only when the showSearchBar config is on and the preference flag,
      // which defaults to true, has not been cleared. In every other case the accept call is made
      // at once.
      if (AppConfig.getInstance().showSearchBar &&
          CoreUtils.getPreferences().getBoolean("showConnectionAcceptDataHint", true)
      ) {
        // Accepting happens only through the positive button. The negative button just dismisses
        // the dialog, so the connection is left unchanged.
        AlertDialog.Builder(activity)
            .setMessage(R.string.connection_accept_data_hint)
            .setPositiveButton(R.string.connection_accept_data_hint_confirm) { di: DialogInterface, i: Int -> confirmAcceptHint(it, di, i) }
            .setNegativeButton(R.string.connection_accept_data_hint_cancel) { di: DialogInterface, i: Int -> ignoreDialog(di, i) }
            .show()
      } else {
        BackendHelper.acceptConnection(it)
      }
    }
  }

  /**
   * Clears the hint flag before accepting, so later accepts skip the dialog and go straight to
   * BackendHelper.
   */
  private fun confirmAcceptHint(matchProfileId: String, di: DialogInterface, i: Int) {
    val prefs = CoreUtils.getPreferences()
    val editor = prefs.edit()
    editor.putBoolean("showConnectionAcceptDataHint", false)
    editor.apply()
    BackendHelper.acceptConnection(matchProfileId)
  }

  private fun onSuspendClicked(view: View) {
    matchProfileId?.let {
      BackendHelper.suspendConnection(it)
    }
  }

  private fun onStatusClicked(view: View) {
    // Uses the stored status, not a status from a refresh. A null status gives no dialog
    // attributes, and the click does nothing.
    val dialogAttr = createDialogAttr(getValue<ContactField, Any, Any>(fieldGetter, ContactField.CONNECTION_STATUS) as MatchConnectionStatus?) ?: return
    AlertDialog.Builder(App.component.getCurrentActivity()!!)
        .setTitle(dialogAttr.title)
        .setMessage(dialogAttr.message)
        .setNegativeButton(dialogAttr.negativeButton) { dialog: DialogInterface, which: Int -> ignoreDialogCancel(dialog, which) }
        .setPositiveButton(dialogAttr.positiveButton) { dialog: DialogInterface, which: Int -> confirmStatusAction(dialog, which) }
        .show()
  }

  /**
   * For a person this cancels the connection. For an organization it launches
   * BackendHelper.hasPendingConnection in the presenter scope, so close cancels it if it is still
   * running.
   */
  private fun confirmStatusAction(dialog: DialogInterface, which: Int) {
    matchProfileId?.let {
      BackendHelper.cancelConnection(it)
    }
    organizationId?.let {
      launch { BackendHelper.hasPendingConnection(it) }
    }
  }

  /**
   * The array order fixes which divider belongs to which entry in applyDividers and must match
   * dividerIds. Changing one list without the other moves dividers to the wrong rows.
   */
  private fun updateContactViews(updateStatus: MatchConnectionStatus?) {
    val showEntry = booleanArrayOf(
        bindRequestMessage(),
        bindConnectionStatus(updateStatus),
        bindChat(),
        bindPhone(),
        bindMobile(),
        bindEmail(),
        bindWeb(),
        bindAddContact()
    )
    applyDividers(showEntry)
  }

  private fun bindViews() {
    contactCard = blockView.findViewById(R.id.card_contact)
    // The chat, chat subtitle and add-contact texts are looked up only as locals and are not
    // stored.
    val chatText: TextView = blockView.findViewById(R.id.text_chat)
    val chatSubtitleText: TextView = blockView.findViewById(R.id.text_chat_subtitle)
    phoneText = blockView.findViewById(R.id.text_phone)
    mobileText = blockView.findViewById(R.id.text_mobile)
    emailText = blockView.findViewById(R.id.text_email)
    urlText = blockView.findViewById(R.id.text_web)
    val addContactText: TextView = blockView.findViewById(R.id.text_add_contact)
    requestMessageLayout = blockView.findViewById(R.id.requestMessageLayout)
    chatLayout = blockView.findViewById(R.id.chatLayout)
    phoneLayout = blockView.findViewById(R.id.phoneLayout)
    mobileLayout = blockView.findViewById(R.id.mobileLayout)
    emailLayout = blockView.findViewById(R.id.emailLayout)
    webLayout = blockView.findViewById(R.id.webLayout)
    addContactLayout = blockView.findViewById(R.id.addContactLayout)
    phoneMessageButton = blockView.findViewById(R.id.img_phone_message)
    mobileMessageButton = blockView.findViewById(R.id.img_mobile_message)
    groupRequest = blockView.findViewById(R.id.group_connection_request)
    groupStatus = blockView.findViewById(R.id.group_connection_status)
    groupAcceptSuspend = blockView.findViewById(R.id.group_connection_accept_suspend)
    requestButton = blockView.findViewById(R.id.detailcell_connection_request)
    statusButton = blockView.findViewById(R.id.detailcell_connection_status)
    acceptButton = blockView.findViewById(R.id.detailcell_connection_accept)
    suspendButton = blockView.findViewById(R.id.detailcell_connection_suspend)
    statusIcon = blockView.findViewById(R.id.img_connection_status)
    statusText = blockView.findViewById(R.id.text_connection_status)
    requestMessageText = blockView.findViewById(R.id.text_request_message)
    progressBar = blockView.findViewById(R.id.progress_person_connection)
    // Nullable because the layout may lack this view. Organization pages switch its text to the
    // organization request label.
    val statusTitle: TextView? = blockView.findViewById(R.id.text_connection_request)
    if (statusTitle != null && organizationId != null) {
      statusTitle.setText(R.string.connection_request_organization)
    }
  }

  /**
   * CONNECTED and IGNORED get their own texts. Every other non-null status, including REQUESTED
   * and OPENREQUEST, falls back to the cancel dialog.
   */
  private fun createDialogAttr(connectionStatus: MatchConnectionStatus?): DialogAttr? {
    if (connectionStatus == null) {
      return null
    }
    return when (connectionStatus) {
      MatchConnectionStatus.CONNECTED -> DialogAttr(R.string.connection_connected_dialog_title,
        R.string.connection_connected_dialog_message,
        R.string.connection_connected_dialog_positive,
        R.string.connection_connected_dialog_negative
      )
      MatchConnectionStatus.IGNORED -> DialogAttr(R.string.connection_ignored_dialog_title,
        R.string.connection_ignored_dialog_message,
        R.string.connection_ignored_dialog_positive,
        R.string.connection_ignored_dialog_negative
      )
      else -> DialogAttr(R.string.connection_cancel_dialog_title,
        R.string.connection_cancel_dialog_message,
        R.string.connection_cancel_dialog_positive,
        R.string.connection_cancel_dialog_negative
      )
    }
  }

  /**
   * Rebinding after hiding the spinner restores the enabled, undimmed controls that the pending
   * state had changed.
   */
  private fun handleRequestFailedCleanup() {
    progressBar.hide()
    refreshContent()
  }

  private fun trackContactAction(event: AnalyticsEvent, label: String) {
    // Example: blockType MATCH_CONTACT with the label telNumber_phone gives the action
    // "match_contactDetails_telNumber_phone" and the name "match_contact_" followed by the NAME
    // field, or an empty string when NAME is absent.
    val area = blockType.name.lowercase(java.util.Locale.getDefault())
    val action = "${area}Details_$label"
    val name = "${area}_${valueOr(fieldGetter, ContactField.NAME, "")}"
    AnalyticsTracker.getInstance().trackContentSelection(event, action, name)
  }

  /**
   * Update block content without layout changes.
   */
  override fun refreshContent() {
    // Passing null makes bindConnectionStatus read the status stored in fieldGetter.
    updateContactViews(null)
  }

  /**
   * Returns the block type of this presenter.
   *
   * @return Enum constant to identify this view
   */
  override fun getBlockType(): SectionType {
    return SectionType.MATCH_CONTACT
  }

  /**
   * Free resources after stopping the presenter.
   */
  override fun close() {
    EventBus.getDefault().unregister(this)
    // Cancelling after unregistering stops the running hasPendingConnection launches, so no work
    // outlives the presenter.
    coroutineContext.cancel()
  }

  /**
   * Find views and set content
   */
  override fun setupViews(detailPageType: DetailType): Boolean {
    // The ids must be read before bindViews, which checks organizationId to choose the request
    // title. Safe casts turn values that are not strings into null.
    matchProfileId = getValue<ContactField, Any, Any>(fieldGetter, ContactField.MATCH_PROFILE_ID) as? String
    organizationId = getValue<ContactField, Any, Any>(fieldGetter, ContactField.ORGANIZATION_ID) as? String
    // With neither id the block is hidden, but views are still bound and content still refreshed.
    if (matchProfileId == null && organizationId == null) {
      blockView.visibility = View.GONE
    }
    bindViews()
    setClickListeners()
    refreshContent()
    return true
  }

  /**
   * Handle click events for all sections
   *
   * @see .setClickListeners
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.chatLayout -> {
        // Opens the chat page labelled with the stored profile id; bindChat only shows this row
        // when that id is non-empty.
        val labelledModel = App.component.getUserStore().chatPageItem().setLabel(matchProfileId).build()
        labelledModel.showPageIn()
      }
      R.id.phoneLayout -> {
        // Each action is tracked before the intent starts, with the label telling phone from
        // mobile.
        trackContactAction(AnalyticsTracker.AnalyticsEvent.CALL, "telNumber_phone")
        CoreUtils.dialNumber(contactValues[ContactField.PHONE])
      }
      R.id.mobileLayout -> {
        trackContactAction(AnalyticsTracker.AnalyticsEvent.CALL, "telNumber_mobile")
        CoreUtils.dialNumber(contactValues[ContactField.MOBILE])
      }
      R.id.emailLayout -> {
        trackContactAction(AnalyticsTracker.AnalyticsEvent.MAIL, "mailaddress")
        CoreUtils.sendEmail(null, null, contactValues[ContactField.MAIL])
      }
      R.id.webLayout -> {
        trackContactAction(AnalyticsTracker.AnalyticsEvent.WEB, "webaddress")
        CoreUtils.openUrl(contactValues[ContactField.WEB])
      }
      R.id.img_phone_message -> {
        trackContactAction(AnalyticsTracker.AnalyticsEvent.MESSAGE, "telNumber_phone")
        CoreUtils.sendSms(contactValues[ContactField.PHONE])
      }
      R.id.img_mobile_message -> {
        trackContactAction(AnalyticsTracker.AnalyticsEvent.MESSAGE, "telNumber_mobile")
        CoreUtils.sendSms(contactValues[ContactField.MOBILE])
      }
      R.id.addContactLayout -> {
        // Rebinds the add-contact row right after asking for permission. onContactDataChangedEvent
        // rebinds it again when the result arrives.
        page?.requestContactPermission()
        bindAddContact()
      }
    }
  }

  /**
   * Handle EventBus add contact fields result
   *
   * @param event event params
   */
  @Subscribe
  fun onContactDataChangedEvent(event: TargetMessageHolder) {
    bindAddContact()
  }

  /**
   * Handle long click events for all sections
   *
   * @see .setClickListeners
   */
  override fun onLongClick(v: View): Boolean {
    // Returns true for the four copyable rows to consume the long click. Any other id returns
    // false so the view keeps its default handling.
    when (v.id) {
      R.id.phoneLayout -> {
        val phoneLabel = CoreUtils.getString(R.string.pr_phone)
        // Copies the text the view shows right now, not the cached value in contactValues.
        ViewUtils.showCopyMenu(activity, v, phoneLabel, phoneText.text)
        return true
      }
      R.id.mobileLayout -> {
        val mobileLabel = CoreUtils.getString(R.string.pr_mobile)
        ViewUtils.showCopyMenu(activity, v, mobileLabel, mobileText.text)
        return true
      }
      R.id.emailLayout -> {
        val emailLabel = CoreUtils.getString(R.string.pr_email)
        ViewUtils.showCopyMenu(activity, v, emailLabel, emailText.text)
        return true
      }
      R.id.webLayout -> {
        val webLabel = CoreUtils.getString(R.string.pr_web)
        ViewUtils.showCopyMenu(activity, v, webLabel, urlText.text)
        return true
      }
      else -> {
        return false
      }
    }
  }

  /**
   * Handle failed connection request
   *
   * @param event The failed event details.
   */
  @Subscribe
  fun onMatchConnectionRequestFailedEvent(event: MatchConnectionRequestFailedEvent) {
    // Subscribers without a thread mode run on the thread that posted the event, so all three
    // handlers switch to the UI thread before touching views.
    activity.runOnUiThread { handleRequestFailedCleanup() }
  }

  /**
   * Handle initiated connection request
   *
   * @param event The initiated event details.
   */
  @Subscribe
  fun onMatchConnectionRequestInitiatedEvent(event: MatchConnectionRequestInitiatedEvent) {
    activity.runOnUiThread { handleRequestInitiated(event) }
  }

  /**
   * Handle successful connection request
   *
   * @param event The successful event details.
   */
  @Subscribe
  fun onMatchConnectionRequestSuccessfulEvent(event: MatchConnectionRequestSuccessfulEvent) {
    activity.runOnUiThread { handleRequestSuccessful() }
  }

  /**
   * Text resources of a confirmation dialog
   */
  private data class DialogAttr(val title: Int, val message: Int, val positiveButton: Int, val negativeButton: Int)

  private fun handleRequestInitiated(event: MatchConnectionRequestInitiatedEvent) {
    /**
     * Maps each backend action to the controls it locks. Actions that are not listed leave the
     * block unchanged.
     */
    when (event.action) {
      ConnectionAction.REQUEST -> showRequestPending()
      ConnectionAction.CANCEL -> showCancelPending()
      ConnectionAction.ACCEPT, ConnectionAction.SUSPEND -> showAcceptPending()
      else -> {}
    }
  }

  private fun handleRequestSuccessful() {
    progressBar.hide()
    refreshContent()
    // Also refreshes the page's plain contact blocks, since a changed connection can affect what
    // they show.
    page.presenter.refreshBlocks(SectionType.CONTACT)
  }

  /**
   * Empty listeners; the AlertDialog closes itself when either button is pressed.
   */
  private fun ignoreDialog(di: DialogInterface, i: Int) {}

  private fun ignoreDialogCancel(di: DialogInterface, i: Int) {}
}

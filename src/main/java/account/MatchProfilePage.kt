/*
 * Builds the editable match profile screen: it binds the input views, fills them from the stored
 * user profile and keeps a dirty flag that text edits, the match toggle and photo changes set.
 * Picking a photo checks the storage permission, launches the system picker and handles the result
 * in an EventBus subscriber, which scales the image and shows it. Saving copies the trimmed fields
 * and the local match flag into the profile, sends it to the backend, uploads the photo only when
 * it changed, and then reports a SaveState and posts a FlagHolder. onViewAttached must run first
 * because it initialises every lateinit field, and close undoes its EventBus registration.
 */
package account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.contacts.CircleCropTransformation
import app.match.event.ActivityResultHolder
import app.match.event.FlagHolder
import app.request.RequestCode
import app.util.hide
import app2.App
import app2.R
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.activities.BaseActivity
import de.elmenex.messeapp.core.activities.ProfileSettingsActivity
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.UserProfile
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import permissions.PermissionCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.Arrays

/**
 * Implements PermissionCallback for the storage permission needed by the photo picker, and
 * TextWatcher so that edits in the registered inputs mark the page as changed.
 */
class MatchProfilePage(activity: BaseActivity) : BaseFragment<Any, Any>(activity),
	PermissionCallback, TextWatcher {

	init {
		isStateRestored = true
	}

	private val pageManager = App.component.getUserStore()
	private val permissionManager = App.component.getTracker()
	/**
	 * Scaled image the user picked, or null after removal; saveProfile hands it to setProfileLogo.
	 */
	private var photoFile: File? = null
	/**
	 * Set when the photo was picked or removed. saveProfile uploads the logo only while this is
	 * true and clears it only when the upload succeeds, so a failed upload is tried again on the
	 * next save.
	 */
	private var profileChanged = false
	/**
	 * Local match state, loaded from the messenger in onViewAttached and flipped by
	 * toggleMatchActivated; it reaches userProfile only inside saveProfile.
	 */
	private var matchActivated = false
	/**
	 * Dirty flag exposed through isDetachable; this class only resets it through setHasChanges.
	 */
	private var hasChanges = false

	/**
	 * Replaced by the user the backend returns when a save includes a photo change.
	 */
	private lateinit var userProfile: UserProfile
	private lateinit var personIcon: ImageView
	private lateinit var inputFirstName: EditText
	private lateinit var inputLastName: EditText
	private lateinit var inputCompany: EditText
	private lateinit var inputPosition: EditText
	/**
	 * Bound by setupAreaOfResponsibility to either the free-text field or the spinner-style field;
	 * the same applies to inputPosition through setupPosition.
	 */
	private lateinit var inputAreaOfResponsibility: EditText
	private lateinit var inputPhone: EditText
	private lateinit var inputMobile: EditText
	private lateinit var inputInfoText: EditText
	private lateinit var textMatchStatus: TextView
	private lateinit var matchStatusView: View
	private lateinit var matchSwitch: SwitchCompat
	private lateinit var matchCategoriesView: View
	private lateinit var badgesLayout: BadgesLayout
	private val userProfileHelper = App.component.getMessenger()

	/**
	 * Makes the window ignore touches, clicks the match status row after 300 ms, which runs
	 * toggleMatchActivated, and after another 500 ms restores touch and runs endAction, about 800
	 * ms in total.
	 */
	private fun runAfterWindowHidden(endAction: () -> Unit) {
		// blocks touch input while the match status is toggled programmatically
		activity.window.setFlags(
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		)
		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from the main thread.
		Handler().postDelayed({
			matchStatusView.performClick()
			Handler().postDelayed({
				activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
				endAction()
			}, 500)
		}, 300)
	}

	/**
	 * When the permission is already granted the picker opens at once. Otherwise this page
	 * registers as a callback, and onPermissionsResult or onPermissionRequestCancelled removes it
	 * again.
	 */
	private fun checkStoragePermission() {
		if (permissionManager.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			launchPhotoPicker()
		} else {
			permissionManager.addCallback(this)
			permissionManager.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
		}
	}

	private fun showPhotoOptions() {
		AlertDialog.Builder(activity).setTitle(R.string.match_dialog_photo_title)
			.setItems(arrayOf(CoreUtils.getString(R.string.match_dialog_photo_remove),
				CoreUtils.getString(R.string.match_dialog_photo_change))) { _, which ->
				when (which) {
					// delete
					0 -> {
						// Clearing logoUrl and photoFile and setting profileChanged makes the next
						// save call setProfileLogo with a null file.
						resetPhotoPlaceholder()
						userProfile.logoUrl = null
						photoFile = null
						profileChanged = true
						setHasChanges(true)
					}
					// Item 1 is the change entry, which follows the same path as tapping an empty
					// photo.
					1 -> checkStoragePermission()
				}
			}.create().show()
	}

	/**
	 * An empty resource array keeps the free-text field and hides the spinner layout. Otherwise it
	 * hides the free-text layout and makes the spinner field open a single-choice dialog. This
	 * must run before fillFields and before the text watchers are added, because it decides which
	 * view the field points to.
	 */
	private fun setupAreaOfResponsibility() {
		val responsibilities = CoreUtils.getStringArray(R.array.areas_of_responsibility)
		if (responsibilities.isEmpty()) {
			view.findViewById<View>(R.id.input_area_of_responsibility_spinner_layout).hide()
			inputAreaOfResponsibility = view.findViewById(R.id.input_area_of_responsibility)
		} else {
			view.findViewById<View>(R.id.input_area_of_responsibility_layout).hide()
			inputAreaOfResponsibility = view.findViewById(R.id.input_area_of_responsibility_spinner)
			inputAreaOfResponsibility.setOnClickListener {
				// indexOf gives -1 when the current text is empty or not in the list, and with -1
				// the dialog shows no item checked.
				val selectedIndex = responsibilities.indexOf(inputAreaOfResponsibility.text.toString())

				AlertDialog.Builder(activity).setTitle(R.string.match_area_of_responsibility_title).setSingleChoiceItems(responsibilities,
					selectedIndex) { dialog, whichButton ->
					inputAreaOfResponsibility.setText(responsibilities[whichButton])
					dialog.dismiss()
				}.setNegativeButton(R.string.cancel) { _, _ -> }.show()
			}
		}
	}

	/**
	 * Works the same way as setupAreaOfResponsibility, using the positions array and the position
	 * views.
	 */
	private fun setupPosition() {
		val positions = CoreUtils.getStringArray(R.array.positions)
		if (positions.isEmpty()) {
			view.findViewById<View>(R.id.input_position_spinner_layout).hide()
			inputPosition = view.findViewById(R.id.input_position)
		} else {
			view.findViewById<View>(R.id.input_position_layout).hide()
			inputPosition = view.findViewById(R.id.input_position_spinner)
			inputPosition.setOnClickListener {
				val selectedIndex = positions.indexOf(inputPosition.text.toString())

				AlertDialog.Builder(activity).setTitle(R.string.match_position_title).setSingleChoiceItems(positions,
					selectedIndex) {dialog, whichButton ->
					inputPosition.setText(positions[whichButton])
					dialog.dismiss()
				}.setNegativeButton(R.string.cancel) { _, _ -> }.show()
			}
		}
	}

	private fun getInterestsArray(): Array<String> {
		// A null interest set becomes an empty array so that updateInterests can always compare.
		return userProfile.interests?.toTypedArray() ?: arrayOf()
	}

	override fun onPermissionsResult(grantedPermissions: Set<String>, deniedPermissions: Set<String>) {
		// The callback is removed on every answer; a denial only leaves the picker closed.
		permissionManager.removeCallback(this)
		if (Manifest.permission.READ_EXTERNAL_STORAGE in grantedPermissions) {
			launchPhotoPicker()
		}
	}

	override fun scrollParent(parentScrollView: ScrollView, callback: () -> Unit) {
		// A missing first or last name clears the profile's match flag, scrolls the parent to the
		// top and toggles the status row through runAfterWindowHidden before the callback runs.
		// With both names present the callback runs at once.
		if (!hasRequiredFields()) {
			userProfile.matchActivated = false
			parentScrollView.fullScroll(View.FOCUS_UP)
			runAfterWindowHidden(callback)
		} else {
			callback()
		}
	}

	override fun save(dialogShown: Boolean, callback: (ProfileSettingsActivity.SaveState) -> Unit): Boolean {
		// A warning applies only when match is active and a name or all interests are missing. On
		// the first pass (dialogShown false) it only reports WARNING so the caller can show its
		// dialog; after the dialog has been shown it saves anyway. Both branches return false, and
		// the outcome arrives through callback.
		return if (matchActivated && (!hasRequiredFields() || hasNoInterests())) {
			if (dialogShown) {
				saveAndThen(callback)
			} else {
				callback(ProfileSettingsActivity.SaveState.WARNING)
			}
			false
		} else {
			saveAndThen(callback)
			// This is written as soon as the save starts, not after the backend answers.
			CoreUtils.getPreferences().edit().putLong("lastMatchUpdate", 0).apply()
			false
		}
	}

	/**
	 * Views and the profile are set up before setupPosition and setupAreaOfResponsibility, and
	 * those run before fillFields. The text watchers are added last, so filling the fields does
	 * not set hasChanges.
	 */
	override fun onViewAttached() {
		EventBus.getDefault().register(this)
		personIcon = view.findViewById(R.id.img_match_logo)
		personIcon.setOnClickListener { pickPhotoOrShowOptions() }

		inputFirstName = view.findViewById(R.id.input_first_name)
		inputLastName = view.findViewById(R.id.input_last_name)
		inputCompany = view.findViewById(R.id.input_company)
		inputPhone = view.findViewById(R.id.input_phone)
		inputMobile = view.findViewById(R.id.input_mobile)
		inputInfoText = view.findViewById(R.id.input_info_text)
		badgesLayout = view.findViewById(R.id.badges_layout)

		textMatchStatus = view.findViewById(R.id.match_status_info)
		matchStatusView = view.findViewById(R.id.match_profile_status)
		matchStatusView.setOnClickListener { toggleMatchActivated() }

		matchSwitch = view.findViewById(R.id.match_profile_status_switch)
		matchCategoriesView = view.findViewById(R.id.match_categories)
		view.findViewById<TextView>(R.id.match_profile_hint_text)
			.setText(CoreUtils.resResolveStringReferences(R.string.match_profile_hint))
		matchCategoriesView.setOnClickListener { openInterestsPage() }

		// If no profile is stored, the page starts from an empty UserProfile.
		userProfile = userProfileHelper.loadProfile() ?: UserProfile()
		if (!BackendHelper.hasMatchAccess()) {
			view.findViewById<View>(R.id.container_matchmaking).hide()
		}
		if (CoreUtils.isBlank(userProfile.logoUrl)) {
			resetPhotoPlaceholder()
		} else {
			Picasso.with(activity)
				.load(userProfile.logoUrl)
				.transform(CircleCropTransformation())
				.into(personIcon)
		}
		updateInterestsBadges()
		setupPosition()
		setupAreaOfResponsibility()
		// The switch state comes from the messenger, not from the loaded profile.
		matchActivated = App.component.getMessenger().isMatchActivated()
		updateMatchStatusView()
		fillFields()

		inputFirstName.addTextChangedListener(this)
		inputLastName.addTextChangedListener(this)
		inputCompany.addTextChangedListener(this)
		inputPosition.addTextChangedListener(this)
		inputAreaOfResponsibility.addTextChangedListener(this)
		inputPhone.addTextChangedListener(this)
		inputMobile.addTextChangedListener(this)
		inputInfoText.addTextChangedListener(this)
	}

	override val isDetachable: Boolean get() {
		return hasChanges
	}

	override fun close() {
		EventBus.getDefault().unregister(this)
	}

	override fun onPermissionRequestCancelled() {
		permissionManager.removeCallback(this)
	}

	override val layoutRes: Int get() {
		return R.layout.match_profile_page
	}

	/**
	 * True for both a null set and an empty set: null?.isEmpty() yields null, and null != false is
	 * true.
	 */
	private fun hasNoInterests(): Boolean = (userProfile.interests?.isEmpty() != false)

	private fun isFirstNameEmpty(): Boolean {
		return inputFirstName.text.isEmpty()
	}

	private fun isLastNameEmpty(): Boolean {
		return inputLastName.text.isEmpty()
	}

	/**
	 * Checks the raw text length, so a name made only of spaces counts as present here even though
	 * saveProfile trims it.
	 */
	private fun hasRequiredFields(): Boolean {
		return !isFirstNameEmpty() && !isLastNameEmpty()
	}

	override fun createSaveState(saveState: ProfileSettingsActivity.SaveState): Triple<String, String, String> {
		// For WARNING, missing names take priority over missing interests. With only the first
		// name empty, "#missingInput" becomes a newline followed by the first-name message. Every
		// other state, ERROR included, gets the saved title and message.
		return when (saveState) {
			ProfileSettingsActivity.SaveState.WARNING ->
				if (!hasRequiredFields()) {
					val missing = CoreUtils.joinStrings("\n",
						if (isFirstNameEmpty()) CoreUtils.getString(R.string.user_profile_match_missing_first_name) else null,
						if (isLastNameEmpty()) CoreUtils.getString(R.string.user_profile_match_missing_last_name) else null
					)
					Triple(
						CoreUtils.getString(R.string.user_profile_match_warning_title),
						CoreUtils.getString(R.string.user_profile_match_confirm_leave).replace("#missingInput", "\n$missing"),
						CoreUtils.getString(R.string.button_ok)
					)
				} else {
					Triple(
						CoreUtils.getString(R.string.user_profile_match_no_interests_title),
						CoreUtils.getString(R.string.user_profile_match_no_interests_message),
						CoreUtils.getString(R.string.user_profile_match_no_interests_button))
				}
			else -> Triple(
				CoreUtils.getString(R.string.user_profile_match_saved_title),
				CoreUtils.resResolveStringReferences(R.string.user_profile_match_saved_message),
				CoreUtils.getString(R.string.button_ok))
		}
	}

	private fun openInterestsPage() {
		// Taps are ignored while the page is not interactive; the same guard is used for the photo
		// and the match toggle.
		if (!isInteractive) {
			return
		}
		AnalyticsTracker.getInstance()
			.trackScreenPath(AnalyticsTracker.ScreenPath.PROFILE_MATCH_INTERESTS, CoreUtils.getString(R.string.match_interests_title))
		pageManager.matchInterestsPageItemBuilder.build().openPage()
	}

	private fun pickPhotoOrShowOptions() {
		if (!isInteractive) {
			return
		}
		// With no logo the picker path starts directly; an existing logo offers remove or change
		// first.
		if (CoreUtils.isBlank(userProfile.logoUrl)) {
			checkStoragePermission()
		} else {
			showPhotoOptions()
		}
	}

	private fun toggleMatchActivated() {
		if (!isInteractive) {
			return
		}
		// Only local state and the view change; nothing is sent until save.
		matchActivated = !matchActivated
		updateMatchStatusView()
		hasChanges = true
	}

	private fun fillFields() {
		inputFirstName.setText(userProfile.firstName)
		inputLastName.setText(userProfile.lastName)
		inputCompany.setText(userProfile.company)
		inputPosition.setText(userProfile.position)
		inputAreaOfResponsibility.setText(userProfile.areaOfResponsibility)
		inputPhone.setText(userProfile.phone)
		inputMobile.setText(userProfile.mobile)
		inputInfoText.setText(userProfile.infotext)
	}

	/**
	 * Logs the activation state before saving, schedules a favorites sync for any result except
	 * ERROR and then forwards the result to l, which may be null.
	 */
	private fun saveAndThen(l: ((ProfileSettingsActivity.SaveState) -> Unit)?) {
		trackMatchActivation(matchActivated)
		saveProfile { saveState ->
			if (saveState != ProfileSettingsActivity.SaveState.ERROR) {
				App.component.getFavorites().scheduleSync()
			}
			if (l != null) {
				l(saveState)
			}
		}
	}

	private fun resetPhotoPlaceholder() {
		personIcon.setImageResource(R.drawable.person_placeholder)
	}

	private fun updateInterests(matchInterestIds: Array<String>) {
		val oldValues = getInterestsArray()
		// Both arrays are sorted in place so order does not matter: ["b","a"] against a stored
		// {"a","b"} compares equal and nothing changes. Only a real difference replaces the set
		// and refreshes the badge.
		Arrays.sort(matchInterestIds)
		Arrays.sort(oldValues)
		if (!Arrays.equals(matchInterestIds, oldValues)) {
			userProfile.interests = mutableSetOf()
			for (categoryId in matchInterestIds) {
				userProfile.interests?.add(categoryId)
			}
			updateInterestsBadges()
		}
	}

	private fun launchPhotoPicker() {
		val intent = Intent(Intent.ACTION_PICK,
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
		// onActivityResultEvent matches MATCH_PROFILE_PICTURE to pass the chosen Uri to
		// loadPhotoFromUri.
		activity.startActivityForResult(intent,
			RequestCode.MATCH_PROFILE_PICTURE.code)
	}

	private fun loadPhotoFromUri(image: Uri) {
		val projection = arrayOf(MediaStore.Images.Media.DATA)
		// Reads the file path from the DATA column of the first row. A null cursor skips
		// everything, and use closes the cursor afterwards.
		activity.contentResolver.query(image,
			projection,
			null,
			null,
			null)?.use { cursor ->
			cursor.moveToFirst()
			val filePathColumn = cursor.getColumnIndex(projection[0])
			val imagePath = cursor.getString(filePathColumn)
			// The scaled file, not the original, is what gets shown and later uploaded.
			val file = CoreUtils.createScaledImageFile(imagePath, 468, 468)
			photoFile = file
			profileChanged = true
			setHasChanges(true)
			Picasso.with(activity)
				.load(file)
				.transform(CircleCropTransformation())
				.into(personIcon)
		}
	}

	private fun trackMatchActivation(activated: Boolean) {
		// Activation is logged as a LOGIN event with "matchProfile_activate", deactivation as
		// LOGOUT with "matchProfile_deactivate".
		if (activated) {
			AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.LOGIN,
				"matchProfile_activate", "")
		} else {
			AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.LOGOUT,
				"matchProfile_deactivate", "")
		}
	}

	private fun updateMatchStatusView() {
		val textResource = if (matchActivated) {
			R.string.match_status_active
		} else {
			R.string.match_status_inactive
		}
		textMatchStatus.setText(textResource)
		// The switch only mirrors the state; taps reach toggleMatchActivated through
		// matchStatusView.
		matchSwitch.isChecked = matchActivated
	}

	/**
	 * Writes the input fields into the user profile, saves it and uploads a changed photo.
	 */
	private fun saveProfile(g: ((ProfileSettingsActivity.SaveState) -> Unit)?) {
		userProfile.apply {
			firstName = inputFirstName.text.toString().trim()
			lastName = inputLastName.text.toString().trim()
			company = inputCompany.text.toString().trim()
			position = inputPosition.text.toString().trim()
			areaOfResponsibility = inputAreaOfResponsibility.text.toString().trim()
			phone = inputPhone.text.toString().trim()
			mobile = inputMobile.text.toString().trim()
			infotext = inputInfoText.text.toString().trim()
			// This overrides the value that scrollParent may have written to the profile.
			matchActivated = this@MatchProfilePage.matchActivated
		}
		// If a user comes back and the photo changed, the profile is replaced and the logo upload
		// decides SUCCESS or ERROR. Otherwise the result depends only on whether a user came back.
		// Either way FlagHolder carries the same success value.
		BackendHelper.updateUserProfile(userProfile) { user ->
			if (user != null && profileChanged) {
				userProfile = user
				BackendHelper.setProfileLogo(photoFile) {
					profileChanged = !it
					if (g != null) {
						g(if (it) {
							ProfileSettingsActivity.SaveState.SUCCESS
						} else {
							ProfileSettingsActivity.SaveState.ERROR
						})
					}
					EventBus.getDefault().post(FlagHolder(it))
				}
			} else {
				g?.invoke(if (user != null) {
					ProfileSettingsActivity.SaveState.SUCCESS
				} else {
					ProfileSettingsActivity.SaveState.ERROR
				})
				EventBus.getDefault().post(FlagHolder(user != null))
			}
		}
	}

	@Subscribe
	fun onActivityResultEvent(event: ActivityResultHolder) {
		// Written for every event, before any check.
		CoreUtils.getPreferences().edit().putBoolean("noDialogsOnResume", true).apply()
		// Continues only when event.requestCode equals Activity.RESULT_OK, then branches on
		// event.contract.code.
		if (event.requestCode != Activity.RESULT_OK) {
			return
		}

		when (event.contract.code) {
			RequestCode.MATCH_PROFILE_PICTURE.code -> {
				// A result without a data Uri is ignored.
				loadPhotoFromUri(event.data?.data ?: return)
			}
			RequestCode.MATCH_PROFILE_INTERESTS.code -> {
				// A missing extra becomes an empty array, which clears interests that were set
				// before.
				updateInterests(event.data.getStringArrayExtra("MatchInterestsActivity.SelectedCategoryIds")
					?: arrayOf())
			}
		}
	}

	private fun updateInterestsBadges() {
		// Shows the interest count, or the no-selection text for zero. Old badges are removed
		// first so that only one is shown.
		val interests = userProfile.interests?.size ?: 0
		val color = CoreUtils.getColorResource(R.color.match_badge)
		val text = if (interests == 0) {
			String.format(CoreUtils.getString(R.string.match_interests_noselection))
		} else {
			String.format(CoreUtils.getString(R.string.match_interests_selected), interests)
		}
		badgesLayout.removeAllViews()
		badgesLayout.addTextBadge(text, color, color, 0)
	}

	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		// Fires for setText as well as for typing, once the watcher is registered.
		hasChanges = true
	}

	override fun afterTextChanged(s: Editable?) {}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
	                               after: Int) {
	}

	/**
	 * Public setter, also called by the photo removal and photo loading paths.
	 */
	fun setHasChanges(hasChanges: Boolean) {
		this.hasChanges = hasChanges
	}
}

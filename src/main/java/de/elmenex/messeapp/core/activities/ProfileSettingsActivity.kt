/*
 * Builds a profile settings screen from section objects inflated into one container, shows the
 * user's email, and coordinates saving, discarding and logging out. Saving from the menu starts a
 * save on every section whose isDetachable is true and groups the outcomes by SaveState. It then
 * shows the first error, or walks the warning sections one at a time with a confirmation and a
 * forced save, or closes the screen. Every exit path sets the shared leaving flag before finish(),
 * so canFinish lets the screen close without the unsaved-changes prompt. Sections are created in
 * initAfterViews, refreshed on resume, locked while saving and closed in onDestroy.
 */
package de.elmenex.messeapp.core.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog

import app.chat.ProfileStore
import event.MatchProfileDeletedEvent
import app.persistence.Person
import app.util.hide
import app.util.show

import account.BaseFragment
import account.FavoritesSyncHeader
import account.HomeAsUpFragment
import account.MatchProfilePage
import account.UserProfileFragment

import app2.App
import app2.R
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.favorites.FavoriteSyncManager
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.tools.CoreUtils

import javax.inject.Inject

import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.Subscribe

@EActivity(resName = "activity_profile_settings")
open class ProfileSettingsActivity : BaseActivity() {

    @ViewById(resName = "text_header")
    protected lateinit var emailSubheader: TextView

    @ViewById(resName = "email")
    protected lateinit var email: TextView

    @ViewById(resName = "profile_sections_container")
    protected lateinit var profilesContainer: ViewGroup

    @ViewById(resName = "scrollview")
    protected lateinit var scrollView: ScrollView

    @ViewById(resName = "logout_button")
    protected lateinit var logoutButton: Button

    /**
     * Its visibility also serves as the "save in progress" signal checked by
     * onOptionsItemSelected.
     */
    @ViewById(resName = "progress_overlay")
    protected lateinit var progressOverlay: View

    @Inject
    protected lateinit var favorites: FavoriteSyncManager

    /**
     * Holds sections in display order; the save, refresh, lock and close loops all iterate this
     * list.
     */
    private val sections = ArrayList<BaseFragment<*, *>>()
    private var leaving = false

    /**
     * True as soon as any single section reports isDetachable; an empty section list gives false.
     */
    private val hasUnsavedChanges: Boolean
        get() = sections.firstOrNull { it.isDetachable } != null


    /**
     * Maps each type to its section class and appends the views in list order. Each section gets
     * onDetach right after attachView, the same call onResume repeats.
     */
    private fun addSections(sectionTypes: List<SectionType>) {
        val inflater = LayoutInflater.from(this)

        for(sectionType in sectionTypes) {
            val section = when(sectionType) {
                SectionType.FAV_SYNC -> FavoritesSyncHeader(this)
                SectionType.MATCH -> MatchProfilePage(this)
                SectionType.TICKET -> HomeAsUpFragment(this)
                SectionType.RELATED_ENTITIES -> UserProfileFragment(this)
            }

            sections.add(section)

            // Passing the container supplies its layout params, while attachToRoot false lets
            // attachView run before the view is added.
            val view = inflater.inflate(section.layoutRes, profilesContainer, false)
            section.attachView(view)
            section.onDetach()

            profilesContainer.addView(view)
        }
    }


    /**
     * Setting leaving before finish() makes canFinish skip the unsaved-changes prompt.
     */
    private fun closeScreen() {
        leaving = true
        finish()
    }


    /**
     * Errors win over warnings, and only the first failed fragment is reported. Example:
     * {ERROR:[A], WARNING:[B]} shows A's error dialog and B is not retried.
     */
    private fun processSaveResults(results: Map<SaveState, List<BaseFragment<*, *>>>) {
        val errorFragment = results[SaveState.ERROR]
        val warningFragment = results[SaveState.WARNING]


        if (errorFragment != null && !errorFragment.isEmpty()) {
            progressOverlay.hide()

            val error = errorFragment.first()
            showErrorDialog(error)

        } else if (warningFragment != null && !warningFragment.isEmpty()) {
            progressOverlay.hide()
            // Remaining warning sections are confirmed and force-saved one by one;
            // saveSequentially closes the screen once they all succeed.
            saveSequentially(warningFragment.iterator())

        } else {
            closeScreen()
        }
    }

    /**
     * Runs on every resume, so the email row follows the current profile; with no profile both
     * email views are hidden.
     */
    private fun bindProfile() {
        val userProfile = App.component.getMessenger().loadProfile()
        if (userProfile == null) {
            emailSubheader.visibility = View.GONE
            email.visibility = View.GONE

        } else {
            emailSubheader.visibility = View.VISIBLE
            email.visibility = View.VISIBLE
            email.text = userProfile.email
        }
    }


    /**
     * Besides the overlay, this disables the logout button, dims it to 40% and sets isInteractive
     * on every section, so nothing can be edited mid-save.
     */
    private fun updateSavingState(saving: Boolean) {
        if (saving) {
            progressOverlay.visibility = View.VISIBLE
            logoutButton.isEnabled = false
            logoutButton.alpha = .4f

        } else {
            progressOverlay.visibility = View.GONE
            logoutButton.isEnabled = true
            logoutButton.alpha = 1f
        }

        for(section in sections) {
            section.isInteractive = !saving
        }
    }


    /**
     * Shown by canFinish when a section is dirty. Discard sets leaving so that the second finish()
     * passes canFinish; Cancel only dismisses and the screen stays open.
     */
    private fun showLogoutConfirmation() {
        AlertDialog.Builder(this)
            .setMessage(CoreUtils.getString(R.string.unsaved_changes_message))
            .setPositiveButton(CoreUtils.getString(R.string.discard)) { _, _ ->
                leaving = true
                finish()
            }
            .setNegativeButton(CoreUtils.getString(R.string.cancel), null)
            .show()
    }

    /**
     * Title, message and button text come from the fragment's createSaveState for ERROR; the
     * button only dismisses.
     */
    private fun showErrorDialog(fragment: BaseFragment<*, *>) {
        val (title, message, positiveText) = fragment.createSaveState(SaveState.ERROR)

        AlertDialog.Builder(this)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> }
            .show()
    }


    /**
     * The checkbox variable is captured by the positive-button lambda before it is assigned. It is
     * looked up only after show(), because the dialog's custom view does not exist before then.
     */
    private fun showDeactivateDialog() {
        val profileStore: ProfileStore = App.component.getMessenger()
        var checkbox: CheckBox? = null

        val builder = AlertDialog.Builder(this)
            .setView(R.layout.dialog_logout)

        val dialog: AppCompatDialog = builder
            .setTitle(R.string.logout)
            .setPositiveButton(R.string.logout) { _, _ ->
                val matchActivated: Boolean
                val userProfile = profileStore.loadProfile()

                // The screen locks only when there is a profile to update; without a profile the
                // click just dismisses the dialog.
                updateSavingState(userProfile != null)

                if (userProfile != null) {
                    if (profileStore.isMatchActivated()) {
                        // A checked box means "deactivate", so matchActivated is the negation. A
                        // missing checkbox gives null == false, which is false.
                        matchActivated = checkbox?.isChecked == false
                    } else {
                        matchActivated = false
                    }

                    userProfile.matchActivated = matchActivated

                    // The profile update is followed by a session check. Only when validateSession
                    // reports logged out does the subclass hook run and the screen close;
                    // otherwise the lock is lifted.
                    BackendHelper.updateUserProfile(userProfile) {
                        BackendHelper.validateSession { loggedOut ->
                            if (loggedOut) {
                                onBeforeFinish2()

                                leaving = true
                                finish()

                            } else {
                                updateSavingState(false)
                            }
                        }
                    }
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()


        checkbox = dialog.findViewById(R.id.deactivate_match_checkbox)
        checkbox?.text = CoreUtils.resResolveStringReferences(R.string.deactivate_match)

        val textMessageWithoutMatch = dialog.findViewById<TextView>(R.id.logout_unsaved_changes_text)
        val textMessageWithMatch = dialog.findViewById<TextView>(R.id.logout_info_text)

        // The unsaved-changes note stays visible only while some section is dirty.
        if(!hasUnsavedChanges && textMessageWithoutMatch != null) {
            textMessageWithoutMatch.hide()
        }

        // With match active, the info text is hidden and the deactivate checkbox is offered;
        // otherwise the checkbox is hidden and the info text stays.
        if(profileStore.isMatchActivated()) {
            if(textMessageWithMatch != null) {
                textMessageWithMatch.hide()
            }

        } else {
            if(checkbox != null) {
                checkbox.hide()
            }
        }
    }

    /**
     * Recurses through the save callback on the same iterator. Each fragment gets a warning
     * dialog, and confirming scrolls it into view and calls save(true, ...). SUCCESS moves to the
     * next fragment, and ERROR goes through processSaveResults with a one-entry map to show the
     * error. Cancel leaves the rest unsaved and the screen open.
     */
    private fun saveSequentially(sections: Iterator<BaseFragment<*, *>>) {
        if (!sections.hasNext()) {
            closeScreen()

        } else {
            val fragment = sections.next()
            val callback: (SaveState) -> Unit = {
                when (it) {
                    SaveState.SUCCESS -> saveSequentially(sections)
                    // A forced save has no further confirmation step, so a WARNING here is treated
                    // as a broken contract.
                    SaveState.WARNING -> throw IllegalStateException("Force save must not return a warning.")
                    SaveState.ERROR -> processSaveResults(mapOf(Pair(SaveState.ERROR, listOf(fragment))))
                }
            }

            val (title, message, positiveText) = fragment.createSaveState(SaveState.WARNING)

            AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText) { _, _ ->
                    fragment.scrollParent(scrollView) {
                        progressOverlay.show()
                        fragment.save(true, callback)
                    }
                }
                .setNegativeButton(CoreUtils.getString(R.string.cancel)) { _, _ -> }
                .show()
        }
    }


    override fun getLayoutId(): Int {
        return R.id.profile_settings
    }

    override fun getTitleResId(): Int {
        return R.string.profile_settings_title
    }

    override fun isDetailMode(): Boolean {
        return true
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // BaseActivity registers this screen on the EventBus while it is resumed.

        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                toolbar.setTitle(titleResId)
            }
        }
    }

    override fun initAfterViews() {
        super.initAfterViews()

        // only loads the linked items ahead of time; the result is unused
        App.component.getMessenger().loadProfile()?.id?.let { matchId ->
            val p = topicRealm.where(Person::class.java)
                .equalTo("realmId", matchId)
                .findFirst()

            p?.createSortedPair()?.linkedItems?.isEmpty()
        }

        // The order of additions sets the on-screen order: TICKET, FAV_SYNC, MATCH when all three
        // flags are on.
        val shownSections = ArrayList<SectionType>()

        if(AppConfig.getInstance().showPrivacy) {
            shownSections += SectionType.TICKET
        }

        if(AppConfig.getInstance().showDebugInfo) {
            shownSections += SectionType.FAV_SYNC
        }

        if (AppConfig.getInstance().loggedIn) {
            shownSections += SectionType.MATCH
        }

        addSections(shownSections)

        logoutButton.setOnClickListener {
            showDeactivateDialog()
        }
    }


    override fun onResume() {
        super.onResume()

        // Sections are refreshed on every return to the screen, not only at creation.
        for(section in sections) {
            section.onDetach()
        }

        bindProfile()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        var anyStateRestored = false

        for(section in sections) {
            // The non-short-circuit or reads isStateRestored on every section; the Save menu
            // appears if any one of them is true.
            anyStateRestored = anyStateRestored or section.isStateRestored
        }


        if (anyStateRestored) {
            menuInflater.inflate(R.menu.menu_save, menu)
            return true

        } else {
            return super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_save) {
            if (progressOverlay.visibility == View.VISIBLE) { // ignore repeated clicks while saving is in progress
                return false
            }

            // Pre-filled with an empty list per SaveState, so the callback's add always finds a
            // list and processSaveResults never sees a missing key.
            val results: MutableMap<SaveState, MutableList<BaseFragment<*, *>>> = LinkedHashMap()
            SaveState.values().forEach { results[it] = ArrayList() }

            // Incremented before each save call and decremented in each callback; results are
            // processed when it falls to zero or below.
            var currentSavePasses = 0
            val dirtySections = sections.filter { it.isDetachable }

            // With nothing dirty, Save simply closes the screen.
            if(dirtySections.isEmpty()) {
                closeScreen()

            } else {
                progressOverlay.show()
                for(dirtySection in dirtySections) {
                    ++currentSavePasses

                    dirtySection.save {
                        --currentSavePasses
                        results[it]?.add(dirtySection)

                        // everything executed, let's collect the results and process them
                        if (currentSavePasses <= 0) {
                            processSaveResults(results)
                        }
                    }
                }
            }

            return true

        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * leaving short-circuits every check. Otherwise, dirty sections trigger the discard prompt and
     * veto this finish attempt.
     */
    override fun canFinish(): Boolean {
        if(leaving) {
            return true

        } else {
            if(hasUnsavedChanges) {
                showLogoutConfirmation()
                return false

            } else {
                return true
            }
        }
    }


    /**
     * Subclass hook that runs only on the logout path, after the session check reports logged out
     * and before finish().
     */
    protected open fun onBeforeFinish2() {
    }


    /**
     * Closes at once without the unsaved-changes prompt, so any pending section edits are dropped.
     */
    @Subscribe
    fun onMatchProfileDeletedEvent(event: MatchProfileDeletedEvent) {
        leaving = true
        finish()
    }

    /**
     * Each section's close runs after the activity's own teardown in super.onDestroy().
     */
    override fun onDestroy() {
        super.onDestroy()

        for(section in sections) {
            section.close()
        }
    }


    /**
     * Outcome passed to section save callbacks: WARNING asks the user to confirm a forced save,
     * and ERROR stops the flow with a dialog.
     */
    enum class SaveState {
        SUCCESS,
        WARNING,
        ERROR
    }


    /**
     * Each value maps to exactly one section class in addSections.
     */
    private enum class SectionType {
        MATCH,
        FAV_SYNC,
        TICKET,
        RELATED_ENTITIES
    }
}

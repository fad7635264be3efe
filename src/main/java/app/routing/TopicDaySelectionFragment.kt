/*
 * Lets the user schedule or unschedule one topic day for a whole set of selected exhibitors at
 * once. onViewCreated reads the target ids from the page and runs the steps in a fixed order.
 * loadUserContents creates a ContactRecord for each selected id that lacks one. buildSelectionMap
 * derives from those records whether each day is scheduled for all of them, some of them or none.
 * addTopicDayViews then builds one checkbox cell per day from that map. Tapping a cell passes the
 * records to TopicDayEditor, and TopicDayToggleCallback updates the map and the cell when the
 * editor reports success.
 */
package app.routing

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.ColorRes
import app.content.BasePageFragment
import app.contacts.DateTextFormatter
import app.contacts.TopicDayEditor
import app.exhibitor.Exhibitor
import app.exhibitor.ExhibitorPersistenceHelper
import app.exhibitor.cells.ExhibitorCellBinder
import app.pages.ExhibitorsPage
import io.realm.kotlin.oneOf
import app.realm.ContactRecord
import app.realm.FavoriteSession
import app.realm2.RealmUtils
import app.realm2.UserContentType
import app.util.hide
import app.util.setTextOrHideIfBlank
import app.util.show
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.TimeAwareDateTextView
import org.androidannotations.annotations.EFragment

@EFragment(resName = "fragment_topicday_selection")
open class TopicDaySelectionFragment : BasePageFragment() {

  /**
   * Per topic day, true means scheduled for all selected exhibitors and false means scheduled for
   * only some. Null, or no entry at all, means scheduled for none. The values are nullable so that
   * a completed removal can store null.
   */
  private lateinit var topicDaySelectionMap: MutableMap<FavoriteSession, Boolean?>
  /**
   * Filled by loadUserContents. It is read by buildSelectionMap and passed to every add or remove
   * call.
   */
  private lateinit var userContents: Collection<ContactRecord>

  /**
   * Fullscreen shows its own toolbar with a back button instead of the page title.
   */
  override fun getPageTitle(): CharSequence? = if (fullscreen) null else CoreUtils.getString(R.string.topicday_selection_title)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val page = getPage<ExhibitorsPage>() ?: return
    // Without a page or without target ids, the method returns before anything is bound.
    val selectedExhibitorStringIds = page.targetExhibitorIds?.toTypedArray() ?: return

    // The order matters here. The map is built from userContents, and the cells read the map, so
    // these two calls must run before addTopicDayViews.
    loadUserContents(selectedExhibitorStringIds)
    buildSelectionMap(selectedExhibitorStringIds)
    bindExhibitorCounts(selectedExhibitorStringIds)
    addTopicDayViews(requireView().findViewById(R.id.topicday_container))

    if (fullscreen)
      requireView().findViewById<ImageButton>(R.id.button_back).setOnClickListener { activity?.supportFragmentManager?.popBackStack() }
    else
    // Not shown fullscreen: hide the custom toolbar with its back button
      requireView().findViewById<View>(R.id.fake_toolbar).hide()
  }

  private fun loadUserContents(selectedExhibitorStringIds: Array<String>) {
    // Load existing user contents
    val realm = activity.getDefaultRealm()
    val existingUserContents = realm.where(ContactRecord::class.java)
      .equalTo("typeString", UserContentType.EXHIBITOR.name)
      .oneOf("relatedEntityRealmId", selectedExhibitorStringIds)
      .findAll()

    // Build set of missing user contents (= exhibitors, for which no user content exists, yet)
    val missingRealmIds = selectedExhibitorStringIds.toMutableSet()
    val existingRealmIds = existingUserContents.map { it.contentId }
    // Example: selected ids A, B and C, with an existing record only for A, leave B and C to be
    // created.
    missingRealmIds.removeAll(existingRealmIds)

    // Create missing user contents
    userContents = RealmUtils.createUserContents(activity.getDefaultRealm(), UserContentType.EXHIBITOR, missingRealmIds).apply {
      addAll(existingUserContents)
    }
  }

  private fun buildSelectionMap(selectedExhibitorStringIds: Array<String>) {
    // 1st step: Count for how many user contents each topic day is scheduled
    val seminars = mutableListOf<FavoriteSession>()
    for (userContent in userContents) {
      val userContentSeminars = userContent.scheduledTopicDays
      seminars.addAll(userContentSeminars)
    }

    // Counts how often each topic day occurs across all records. For example, a day listed on two
    // of three records counts 2.
    val groupCounts = seminars.groupingBy { it }.eachCount()

    // 2nd step: Map each topic day to whether it is scheduled for all selected exhibitors.
    // Topic days scheduled for only some of them map to false.
    val initialMap = groupCounts.mapValues {
      (_, value) -> value == selectedExhibitorStringIds.size
    }

    topicDaySelectionMap = initialMap.toMutableMap<FavoriteSession, Boolean?>()
  }

  private fun addTopicDayViews(daySelectionParentLayout: ViewGroup) {
    val page = getPage<ExhibitorsPage>() ?: return
    val topicDayRealm = activity.getDefaultRealm()

    // In fullscreen, past days (dated before today) are listed first in their own colour, followed
    // by today's and later days. Otherwise all days are listed by date in one colour.
    if (page.fullscreen) {
      val now = DateTextFormatter.today()

      val topicDays = topicDayRealm.where(FavoriteSession::class.java)
        .greaterThanOrEqualTo("date", now)
        .sort("date")
        .findAll()

      val pastTopicDays = topicDayRealm.where(FavoriteSession::class.java)
        .lessThan("date", now)
        .sort("date")
        .findAll()

      addTopicDayCells(daySelectionParentLayout, pastTopicDays, R.color.topicday_date_past)
      addTopicDayCells(daySelectionParentLayout, topicDays, R.color.topicday_date)
    } else {
      val topicDays = topicDayRealm.where(FavoriteSession::class.java)
        .sort("date")
        .findAll()

      addTopicDayCells(daySelectionParentLayout, topicDays, R.color.topicday_date)
    }
  }

  private fun addTopicDayCells(daySelectionParentLayout: ViewGroup, topicDays: List<FavoriteSession>, @ColorRes textColorResource: Int) {
    for (topicDay in topicDays) {
      // The cell is inflated without attaching it and is added at the end of the loop, so cells
      // appear in the order of the query.
      val cell = layoutInflater.inflate(R.layout.cell_topicday_selection, daySelectionParentLayout, false)
      val halfSelectedFlag = cell.findViewById<View>(R.id.img_half_flag)
      val checkBox = cell.findViewById<CheckBox>(R.id.detailcell_cb_scheduled)
      val textViewDate = cell.findViewById<TimeAwareDateTextView>(R.id.text_topicday_date)
      val textViewTitle = cell.findViewById<TextView>(R.id.detailcell_subtitle)

      textViewDate.date = topicDay.date
      textViewDate.setTextColor(CoreUtils.getColorResource(textColorResource))

      textViewTitle.setTextOrHideIfBlank(topicDay.title)
      val selectionMapEntry = topicDaySelectionMap[topicDay]
      if (selectionMapEntry == false) {
        // Topic day is scheduled for only some of the selected exhibitors
        halfSelectedFlag.show()
      }
      // Only a true entry checks the box. A false entry shows the half flag with the box
      // unchecked, and a null or missing entry leaves both off.
      checkBox.isChecked = selectionMapEntry == true
      cell.setOnClickListener { toggleTopicDay(checkBox, halfSelectedFlag, topicDay, cell) }

      daySelectionParentLayout.addView(cell)
    }
  }

  // Callback run after the topic day was added to or removed from the user contents.
  // On success it updates the selection state of the cell.
  private class TopicDayToggleCallback(private val halfSelectedFlag: View,
                                       private val fragment: TopicDaySelectionFragment,
                                       private val topicDay: FavoriteSession,
                                       private val selectionMapState: Boolean?,
                                       private val checkBox: CheckBox)
    : (Boolean) -> Unit {
    /**
     * selectionMapState is the map entry captured when the cell was tapped, so the new state
     * follows from the action that was requested.
     */
    override fun invoke(success: Boolean) {
      // On failure, neither the map nor the cell changes.
      if (success) {
        halfSelectedFlag.hide()
        // Invert selection state of state map entry
        with(fragment) {
          // A completed removal (state true) leaves the day scheduled for none, stored as null. An
          // add, starting from false or null, leaves it scheduled for all. Example: a
          // half-selected day (false) becomes true, its flag hides and its box becomes checked.
          topicDaySelectionMap[topicDay] = if (selectionMapState == true) null else true
          checkBox.isChecked = !checkBox.isChecked
          // Run callback to activate navigation button
          getPage<ExhibitorsPage>()?.runCallback()
        }
      }
    }
  }

  private fun toggleTopicDay(checkBox: CheckBox, halfSelectedFlag: View, topicDay: FavoriteSession, cell: View) {
    // Without an activity, the tap is ignored.
    val favoriteRealm = activity?.getTopicRealm() ?: return
    val userContentRealm = activity?.getDefaultRealm() ?: return
    val selectionMapEntry = topicDaySelectionMap[topicDay]
    // The entry is captured before the editor runs, so the callback knows which direction was
    // requested.
    val callback = TopicDaySelectionFragment.TopicDayToggleCallback(halfSelectedFlag,
                                                                    this,
                                                                    topicDay,
                                                                    selectionMapEntry,
                                                                    checkBox)

    // Both false (partial) and null (none) take the add branch, so tapping a half-selected day
    // schedules it for every record.
    if (selectionMapEntry == true) {
      // Topic day is scheduled for all user contents: remove it from them
      TopicDayEditor.removeUserContentsFromDay(favoriteRealm,
        userContentRealm,
        topicDay,
        userContents,
        cell,
        callback)
    } else {
      // Otherwise add it to the topic days of every user content
      TopicDayEditor.addUserContentsToDay(favoriteRealm,
                                          userContentRealm,
                                          topicDay,
                                          userContents,
                                          cell,
                                          callback)
    }
  }

  private fun bindExhibitorCounts(selectedExhibitorStringIds: Array<String>) {
    val exhibitorRealm = activity.getTopicRealm()
    val exhibitors = exhibitorRealm
      .where(Exhibitor::class.java)
      .oneOf("realmId", selectedExhibitorStringIds)
      .findAll()

    // Exactly one exhibitor is shown as a full cell, and the title is hidden. Any other count,
    // zero included, shows a plural count as the title and hides the cell frame and its divider.
    if (exhibitors.size == 1) {
      val cellBinder = ExhibitorCellBinder(pageManager, ExhibitorPersistenceHelper.builder()
                                                               .setRealm(activity?.getTopicRealm())
                                                               .build())

      val newLayout = layoutInflater.inflate(cellBinder.getLayoutId(), requireView().findViewById<ViewGroup>(R.id.frame_target_container), false) as ViewGroup
      requireView().findViewById<FrameLayout>(R.id.frame_target_container).addView(newLayout)

      cellBinder.addFlags(ExhibitorCellBinder.CellFlag.NO_BADGE, ExhibitorCellBinder.CellFlag.NO_OPTION)
      cellBinder.bind(newLayout, exhibitors.first() as Exhibitor? ?: return)

      requireView().findViewById<View>(R.id.text_target_title).hide()
    } else {
      requireView().findViewById<TextView>(R.id.text_target_title).text = CoreUtils.getPluralString(R.plurals.exhibitor_count, exhibitors.size)
      requireView().findViewById<View>(R.id.frame_target_container).hide()
      requireView().findViewById<View>(R.id.divider).hide()
    }

    // Each stand is counted once even when several exhibitors share it, so two exhibitors on the
    // same stand count as one stand.
    exhibitors.flatMap { it.standBindings }
      .distinctBy { it.stand }
      .size
      .let {
        requireView().findViewById<TextView>(R.id.text_target_stands).text = CoreUtils.getPluralString(R.plurals.stand_count, it)
      }

    // Halls are counted by the hall of each stand binding, so two stands in the same hall count as
    // one hall.
    exhibitors.flatMap { it.standBindings }
      .distinctBy {
        it.stand.hall
      }
      .size
      .let {
        requireView().findViewById<TextView>(R.id.text_target_halls).text = CoreUtils.getPluralString(R.plurals.hall_count, it)
      }
  }
}

/*
 * Shows the detail page for one event date. The builder sets the id, and the page reads entity,
 * supplied by the base page, to fill each configured section block. createSectionsForBlock chooses
 * the content by the block's runtime type and also reads a user-content record from a repository
 * that is opened when the page is constructed and closed in onDestroyPage. The page also answers
 * share events from the event bus, prepares the share, edit, calendar and note menu items, and
 * builds a calendar insert intent from the date and its start and end times.
 */
package app.detail2

import android.content.Intent
import android.provider.CalendarContract
import android.view.Menu
import android.view.View
import app.badge.Category
import app.badge.CategoryRef
import app.badge.CategoryType
import app.contacts.DateTextFormatter
import app.detail.DetailPageStickyHeaderConfig
import app.event.data.EventDate
import app.event.data.EventDateRepository
import app.linkspage.LinksPageBuilder
import app.match.event.TargetHolder
import app.request.RequestCode
import app.sections.CategorySection
import app.sections.DescriptionSection
import app.sections.EventSection
import app.sections.InfoSection
import app.sections.LinksBlock
import app.sections.OrganizationSection
import app.sections.PersonSectionFactory
import app.sections.SectionBlock
import app.sections.TicketSection
import app.sections.TitleHeaderSection
import app.util.findLeafCategories
import app.util.createClickListener
import app2.App
import app2.R
import app2.ShareContent
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.tools.CoreUtils
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import sections.Section

class EventDateDetailPage @Inject constructor() : DetailPageItem<EventDate>() {
  /**
   * Lazy because realmIdField reads the lateinit entityId, which is only set after construction
   * through setEventDateId.
   */
  private val detailsKey by lazy { AnalyticsTracker.ScreenPath.EVENTDATE_DETAILS.toString() + realmIdField }
  override fun getContentLayoutId() = layoutResId

  override fun getEntityClass() = entityClass

  /**
   * Built once per page over the default and user-content realms, and released in onDestroyPage,
   * so it must not be used after the page is destroyed.
   */
  private val entityRepository = EventDateRepository.builder()
    .setRealm(defaultRealm)
    .setMetaRealm(userContentRealm)
    .build()

  override fun getRegistrationKey(): String {
    return detailsKey
  }


  /**
   * Each block type gets its own data object, and a block type not listed here yields null. The
   * record is looked up on every call, whatever the block type, although only the ticket block
   * uses it.
   */
  override fun createSectionsForBlock(sectionBlock: SectionBlock.TypedSectionBlock<*>): List<Section>? {
    val record = entityRepository.contactRecordFor(entity)
    var sections : List<Section>? = null
    when {
      sectionBlock is TitleHeaderSection -> {
        sections = sectionBlock.buildSections(TitleHeaderSection.TitleHeaderData(
          title = entity.name,
          iconUrl = entity.logoUrl,
          onClickListener = View.OnClickListener { toggleFavorite() }
        ))
      }
      sectionBlock is DescriptionSection -> {
        sections = sectionBlock.buildSections(
          DescriptionSection.ExhibitorDescriptionWrapper(
            descriptionText = entity.description,
            sectionTitle = CoreUtils.getString(R.string.detail_block_description),
            contextName = entity.name))
      }
      sectionBlock is InfoSection-> {
        sections = buildInfoItems(sectionBlock)
      }
      sectionBlock is PersonSectionFactory -> {
        sections = sectionBlock.buildSections(
          PersonSectionFactory.Data(
            personBindings = entity.personBindings,
            contextName = entity.name,
            personsListEntityTypeFilter = { t -> t.withEventDateIds(realmIdField) }))
      }
      sectionBlock is OrganizationSection -> {
        sections = sectionBlock.buildSections(
          OrganizationSection.Data(
            sectionTitle = CoreUtils.getString(R.string.detail_block_list_exhibitors),
            organizations = entity.exhibitors.toList(),
            contextName = entity.name,
            organizationsListEntityTypeFilter =  { t -> t.withEventDateIds(realmIdField) }))
      }
      sectionBlock is LinksBlock -> {
        sections = sectionBlock.buildSections(
          LinksBlock.Data(
            CoreUtils.getString(R.string.detail_block_list_links),
            entity.links,
            entity.name,
            LinksPageBuilder.EntityType.EVENT_DATE,
            realmIdField))
      }
      sectionBlock is EventSection -> {
        sections = sectionBlock.buildSections(
          EventSection.Data(
            CoreUtils.getString(R.string.detail_block_list_events),
            entity.events.toList(),
            entity.name))
      }
      sectionBlock is CategorySection -> {
        sections = sectionBlock.buildSections(
          CategorySection.Data(
            realmIdField,
            currentActivity?.topicRealm?.findLeafCategories(CategoryType.EVENTDATE) ?: emptyList(),
            CategoryType.EVENTDATE,
            entity.categoryBindings.filter(CategoryRef::isEnabled)
              .map(CategoryRef::getCategory)
              .filter { !it.hidden }
              .filter { it.isDescendantOf(sectionBlock.contextName) }
              .sortedWith(OrderKeyComparator() ),
            entity.name
          ))
      }
      sectionBlock is TicketSection -> {
        sections = sectionBlock.buildSections(
          TicketSection.TicketSectionData(
            entityId = realmIdField,
            notes = record.notes,
            trackingName = analyticsPrefix,
            onNotesChanged = { t ->
              userContentRealm.executeTransaction {
                record.noteTimestamp = Date().time
                record.notes = t
              }
            }))
      }
    }
    return sections
  }

  /**
   * An unrecognised section type returns null from the whole method, not just from the when, so no
   * section is built for it.
   */
  private fun buildInfoItems(section: InfoSection) : List<Section>? {
    val current = when (section.type) {
      InfoSection.SectionType.COMPANY -> buildCompanyItem()
      InfoSection.SectionType.DATE -> buildDateItem()
      InfoSection.SectionType.LANGUAGE -> buildLanguageItem()
      InfoSection.SectionType.LOCATION -> buildLocationItem()
      else -> return null
    }
    return section.buildSections(current)
  }

  private fun buildCompanyItem(): InfoSection.Data =
    InfoSection.Data(title = CoreUtils.getString(R.string.detail_info_company),
                             text = entity.organizer)

  private fun buildDateItem(): InfoSection.Data =
    InfoSection.Data(
      title = CoreUtils.getString(R.string.detail_info_date),
      text = entity.let { t -> buildDateText(
        date = t.date,
        startTime = t.startTime,
        endTime = t.endTime,
        allDay = t.isAllDay()) })

  private fun buildLanguageItem(): InfoSection.Data =
    InfoSection.Data(title = CoreUtils.getString(R.string.detail_info_language),
                             text = entity.language)

  private fun buildLocationItem(): InfoSection.Data {
    // the location only becomes clickable when it carries map data
    val clickHandler = entity.location
      ?.takeIf { it.mapPosition != null }
      ?.createClickListener()
    // The handler from createClickListener is a function, so it is wrapped in a
    // View.OnClickListener; a location without map data passes a null onClick.
    return InfoSection.Data(title = CoreUtils.getString(R.string.detail_info_location),
                                    text = entity.location?.name,
                                    onClick = clickHandler?.let { handler -> View.OnClickListener { view -> handler(view) } })
  }

  /**
   * Builds up to two lines joined by a newline: the formatted date if it is not empty, then either
   * the full-day label or the time range. The time range is used only when allDay is false and it
   * is not empty. For example, an all-day entry whose date formats to empty gives just the
   * full-day label, while one with neither date nor time text gives an empty join.
   */
  private fun buildDateText(date: Date, startTime: Date?, endTime: Date?, allDay: Boolean): String {
    val formattedDate = DateTextFormatter.formatDate(date, false)
    val formattedTime = CoreUtils.formatDateRange(startTime, endTime)
    val dateTimeValues = ArrayList<CharSequence>()
    if (formattedDate.length > 0) {
      dateTimeValues.add(formattedDate)
    }
    if (allDay) {
      dateTimeValues.add(CoreUtils.getString(R.string.pr_is_fulltime))
    }
    else if (formattedTime.isNotEmpty()) {
      dateTimeValues.add(formattedTime)
    }
    return CoreUtils.joinWithSeparator("\n", dateTimeValues)
  }

  /**
   * The sticky header reuses the logo, image URL, name and location name of the entity, and the
   * logo itself is hidden.
   */
  override fun getDefaultSection(): DetailPageStickyHeaderConfig {
    return DetailPageStickyHeaderConfig(logoUrl = entity.logoUrl,
                      backgroundUrl = entity.getUrl(),
                      title = entity.name,
                      subtitle = entity.location?.name,
                      logoMode = DetailPageStickyHeaderConfig.LogoMode.NONE)
  }

  private class OrderKeyComparator : java.util.Comparator<Category> {
    override fun compare(con1: Category?, con2: Category?): Int {
      // Lowercasing with Locale.ROOT keeps the order the same on every device locale.
      return compareValues(con1!!.orderKey.lowercase(Locale.ROOT), con2!!.orderKey.lowercase(Locale.ROOT))
    }

  }


  /**
   * Reading this before setEventDateId has run throws, because entityId is lateinit.
   */
  override val realmIdField: String get() {
    return entityId
  }

  override val analyticsPrefix: String get() = eventDateKey

  private val eventDateKey = "event_date"
  private val layoutResId = R.drawable.ic_event_date
  private val titleResId = R.drawable.header_event_date
  private val entityClass = EventDate::class.java
  /**
   * Read from the app config once, when the page is constructed.
   */
  private val sectionBlocks = AppConfig.getInstance().eventDateSections
  override lateinit var entityId: String

  override fun getTitleRes() = titleResId
  override fun getSectionBlocks() = sectionBlocks
  /**
   * The share item is always prepared, while the edit, calendar and note items are prepared only
   * when a user-content record exists.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)
    prepareShareMenuItem(menu)
    val record = getUserContent() ?: return
    prepareEditMenuItems(menu, record)
    prepareCalendarMenuItem(menu, record)
    prepareNoteMenuItem(menu, record)
  }

  override fun onCreate() {
    super.onCreate()

    // The entity name becomes the page title only when no section is active.
    if (!hasActiveSection()) {
      title = entity.name
    }
  }

  override fun onDestroyPage() {
    super.onDestroyPage()
    entityRepository.close()
  }

  @Subscribe
  fun onShareButtonClickedEvent(event: TargetHolder) {
    // Identity comparison, so each page reacts only to share requests aimed at its own entity
    // object.
    if (event.target !== entity) {
      return
    }
    val shareContent = ShareContent()
    shareContent.subject = CoreUtils.getString(R.string.share_default_subject_subevent).replace("#subeventname", entity.name)
    var text = CoreUtils.getString(R.string.share_default_text_subevent).replace("#subeventname", entity.name)
    text = text.replace("#subeventdate", DateTextFormatter.formatDate(entity.getDate(), false))
    // The start-time placeholder is replaced only when a start time exists; otherwise it stays in
    // the text as written.
    entity.startTime?.let {
      text = text.replace("#subeventstarttimetemplate", DateTextFormatter.formatSimpleTimeString(it))
    }
    shareContent.text = text
    shareContent.share()
    AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.SOCIALMEDIA_CHANNEL_LIST, "eventDateDetails_optionButtonSocialMedia ", "eventDate_" + entity.id)
  }

  override fun addCalendarEvent() {
    val lastId = App.component.idGenerator.nextId()
    // The newly generated id is stored in preferences before the calendar app is opened, so it can
    // later be read back under that key.
    CoreUtils.getPreferences().edit().putLong("lastCalendarEventId", lastId).apply()
    val intent = Intent(Intent.ACTION_INSERT)
    intent.data = CalendarContract.Events.CONTENT_URI
    intent.putExtra(CalendarContract.Events.TITLE, entity.name)
    intent.putExtra(CalendarContract.Events.DESCRIPTION, entity.getDescription())
    val now = Date()
    intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
    intent.putExtra(CalendarContract.Events.ALL_DAY, entity.isAllDay())
    val startTime: Date?
    val endTime: Date?
    if (entity.isAllDay()) {
      startTime = entity.getDate()
      endTime = entity.getDate()
    }
    else {
      startTime = combineDateAndTime(entity.getDate(), entity.getStartTime())
      endTime = combineDateAndTime(entity.getDate(), entity.getEndTime())
    }
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime?.time ?: now.time)
    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime?.time ?: now.time)
    entity.location?.let {
      intent.putExtra(CalendarContract.Events.EVENT_LOCATION, it.getName())
    }
    // The intent is started only through the fragment found by fragmentTag; if there is no
    // activity or no such fragment, nothing opens and no calendar addition is logged.
    val activity = App.component.currentActivity
    if (activity != null) {
      val fragmentManager = activity.supportFragmentManager
      if (fragmentManager != null) {
        val fragment = fragmentManager.findFragmentByTag(fragmentTag)
        if (fragment != null) {
          fragment.startActivityForResult(intent, RequestCode.CALENDAR_REQUEST_CODE.code)
          logCalendarAdd()
        }
      }
    }
  }


  /**
   * Adds the hour and minute of time to date, keeping the date's own time of day. For example, a
   * date at 00:00 plus a time at 14:30 gives 14:30 on that day, and the seconds of time are
   * dropped. It returns null when either input is null.
   */
  private fun combineDateAndTime(date: Date?, time: Date?): Date? {
    if (date != null && time != null) {
      val dateCalendar = Calendar.getInstance()
      val timeCalendar = Calendar.getInstance()
      dateCalendar.time = date
      timeCalendar.time = time
      val timeHour = timeCalendar.get(Calendar.HOUR_OF_DAY)
      val timeMinutes = timeCalendar.get(Calendar.MINUTE)
      dateCalendar.add(Calendar.HOUR_OF_DAY, timeHour)
      dateCalendar.add(Calendar.MINUTE, timeMinutes)
      return dateCalendar.time
    }
    else {
      return null
    }
  }

  /**
   * Called by EventDateDetailBuilder right after the page is created, before any member that reads
   * entityId is used.
   */
  fun setEventDateId(eventDateId: String) {
    this.entityId = eventDateId
  }

  companion object
}

/*
 * Binds EventDate records into list rows and handles row taps and the per-row favorite option. The
 * constructor fixes the layout mode, and the layout resource is chosen once from that mode and the
 * configured schedule style. bind then sends each row to either the default or the custom filler,
 * and the default path ends by rebuilding the badge strip. The mutable highlighted flag is shared
 * by badge binding and option building. Choosing the favorite option writes a FavoriteChange
 * inside a meta-realm transaction, posts an event and schedules a favorites sync.
 */
package app.exhibitor.cells

import android.graphics.Color
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.action.PageManager
import app.badge.RealmBaseModel
import app.contacts.DateTextFormatter
import app.contacts.TextFormatter
import app.event.data.EventDate
import app.event.data.EventDateRepository
import app.favorites.FavoriteChange
import app.list.EmptyState
import app.match.event.FavoriteChangedEvent
import app.realm2.RealmUtils
import app.util.hide
import app.util.setTextOrHide
import app.util.show
import app2.App
import app2.R
import com.squareup.picasso.Picasso
import de.elmenex.messeapp.core.AppConfig
import de.elmenex.messeapp.core.AppConfig.ScheduleStyle
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import de.elmenex.messeapp.core.view.PieView
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter
import io.realm.Realm
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * showDate only adds the date line in default rows, and layout decides both the row resource and
 * which bind path runs for every item.
 */
class EventDateItemBinder @JvmOverloads constructor(
    private val pageManager: PageManager,
    private val persistenceHelper: EventDateRepository,
    private val showDate: Boolean = false,
    private val layout: LayoutMode = LayoutMode.Default
) : ItemBinder<EventDate> {
    sealed class LayoutMode {
        object Default : LayoutMode()
        /**
         * Either argument may be null and falls back to the values below, so Custom() alone gives
         * the default event icon on a white banner.
         */
        class Custom(drawableRes: Int? = null, backgroundColor: Int? = null) : LayoutMode() {
            val imageResource = drawableRes ?: R.drawable.ic_event_default
            val background = backgroundColor ?: Color.WHITE
        }
    }

    /**
     * When true, the favorite heart badge is added to rows for favorited events, and the favorite
     * action is left out of the row options.
     */
    private var highlighted = false

    // resolved once, when the binder is created
    private val layoutRes: Int = when (layout) {
        is LayoutMode.Custom -> {
            R.layout.item_event_custom
        }
        is LayoutMode.Default -> {
            // Only the BOX style gets its own resource; every other style shares item_event and is
            // told apart at bind time.
            when (AppConfig.getInstance().scheduleStyle) {
                ScheduleStyle.BOX -> {
                    R.layout.item_event_box
                }
                else -> {
                    R.layout.item_event
                }
            }
        }
    }

    /**
     * Fills the title, the location subtitle (hidden when there is no location), the
     * style-specific time views and the optional date, then rebuilds the badges.
     */
    private fun bindDefault(view: View, item: EventDate) {
        val pieView = view.findViewById<PieView?>(R.id.pie_view)
        val startTimeTv = view.findViewById<TextView?>(R.id.start_time_tv)
        val durationTv = view.findViewById<TextView?>(R.id.duration_tv)
        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        val subtitleTv = view.findViewById<TextView>(R.id.subtitle_tv)
        val dateTv = view.findViewById<TextView>(R.id.date_tv)
        val timeTv = view.findViewById<TextView>(R.id.time_tv)
        titleTv.text = item.title
        subtitleTv.setTextOrHide(item.location?.name)
        // The style is read again on every bind, not cached, so it must still match the one used
        // when layoutRes was chosen, or views such as icon_time_tv will be missing.
        when (AppConfig.getInstance().scheduleStyle) {
            ScheduleStyle.BOX -> {
                val iconTimeTv = view.findViewById<TextView>(R.id.icon_time_tv)
                val sashTv = view.findViewById<TextView>(R.id.sash_tv)
                if (item.isAllDay) {
                    iconTimeTv.setText(R.string.all_day)
                } else {
                    iconTimeTv.setTextOrHide(TextFormatter.formatDateRange(item))
                }
                // the sash shows the first category of the TERTIARY type
                val category = item.categoryBindings
                    .firstOrNull { it.category.badge?.getType() == RealmBaseModel.ItemType.TERTIARY }
                    ?.category
                    ?.badge

                // When no category binding has a TERTIARY badge the sash is hidden, so a recycled
                // row never shows a stale label.
                if (category == null) {
                    sashTv.hide()
                } else {
                    sashTv.show()
                    sashTv.text = category.subtitle
                    // The badge's priority is used as the text color and its groupId as the
                    // background color, so both must hold color ints.
                    sashTv.setTextColor(category.priority)
                    sashTv.setBackgroundColor(category.groupId)
                }
            }
            // pieView and startTimeTv are nullable because not every layout has them, and the safe
            // calls skip the missing ones.
            ScheduleStyle.PIE -> {
                startTimeTv?.hide()
                pieView?.show()
                pieView?.setTimeRange(item.startDate, item.endDate)
                if (item.isAllDay) {
                    timeTv.setText(R.string.all_day)
                    timeTv.show()
                } else {
                    // A range that formats to empty hides timeTv instead of leaving a blank line.
                    CoreUtils.setTextOrHide(CoreUtils.formatDateRange(item.startDate, item.endDate), timeTv)
                }
            }
            ScheduleStyle.TEXT_START_TIME_AND_DURATION -> {
                startTimeTv?.show()
                pieView?.hide()
                startTimeTv?.text = TextFormatter.formatStartTime(item)
                durationTv?.text = TextFormatter.formatDuration(item)
            }
            // Like the previous style but without a duration: durationTv is set to GONE rather
            // than cleared.
            ScheduleStyle.TEXT_ONLY_START_TIME -> {
                startTimeTv?.show()
                pieView?.hide()
                startTimeTv?.text = TextFormatter.formatStartTime(item)
                durationTv?.visibility = View.GONE
            }
            else -> {}
        }
        // When showDate is false this block leaves dateTv as the layout or an earlier bind left
        // it.
        if (showDate) {
            dateTv.show()
            dateTv.text = DateTextFormatter.formatDate(item.date, false)
        }
        bindBadges(view, item)
    }

    /**
     * Fills the custom row: title, banner color and icon from the LayoutMode.Custom, a start
     * date-time line, and a remote image or a placeholder.
     */
    private fun bindCustom(view: View, item: EventDate, layout: LayoutMode.Custom) {
        val title = view.findViewById<TextView>(R.id.custom_title_tv)
        title.text = item.title
        val banner = view.findViewById<TextView>(R.id.custom_banner)
        banner.setBackgroundColor(layout.background)
        val iconView = view.findViewById<ImageView>(R.id.custom_icon)
        iconView.setImageResource(layout.imageResource)
        val durationView = view.findViewById<TextView>(R.id.custom_date_time_tv)
        // startDate is the session's full start (day and time).
        val startInMillis = item.startDate.time
        // DateUtils formats the start instant in the device locale and time zone, showing both
        // date and time.
        val formatDateTime = DateUtils.formatDateTime(
            view.context,
            startInMillis,
            DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE
        )
        durationView.text = formatDateTime
        val imageView = view.findViewById<ImageView>(R.id.custom_image)
        // With a null imageUrl the elvis branch sets the placeholder, so a recycled ImageView does
        // not keep an earlier image.
        item.imageUrl?.let {
            Picasso.with(view.context)
                .load(it)
                .into(imageView)
        } ?: imageView.setImageResource(R.drawable.event_image_placeholder)
    }

    /**
     * Fetches the contact record for the event and applies a FavoriteChange stamped with the
     * current time in milliseconds, carrying the record's isFavorite value as it is at call time,
     * then posts FavoriteChangedEvent on the default bus.
     */
    private fun recordVisit(item: EventDate, realm: Realm) {
        val record = persistenceHelper.contactRecordFor(item)
        record.applyFavoriteChange(FavoriteChange(Date().time, record.isFavorite))
        EventBus.getDefault().post(FavoriteChangedEvent())
    }

    /**
     * Rebuilds the badge strip: optional favorite icon, then PRIMARY badges, then SECONDARY
     * badges, each group in category orderKey order.
     */
    private fun bindBadges(view: View, item: EventDate) {
        val container = view.findViewById<BadgesLayout>(R.id.badges_container) as BadgesLayout?
        container!!.removeAllViews()
        val color = CoreUtils.getColorResource(R.color.accent)
        if (highlighted && persistenceHelper.contactRecordFor(item).isFavorite) {
            container.addIconBadge(R.drawable.ic_favorite_badge, color, color)
        }

        val secondary = ArrayList<RealmBaseModel>()
        val primary = ArrayList<RealmBaseModel>()
        val sort = RealmUtils.joinWithDots("category", "orderKey")
        // Sorting happens before the split, so the order inside each group follows orderKey.
        // PRIMARY badges still come before SECONDARY ones: with a secondary badge at orderKey 1
        // and a primary at 2, the primary one is drawn first.
        for (binding in item.categoryBindings.sort(sort)) {
            binding.category.badge?.let {
                when (it.getType()) {
                    RealmBaseModel.ItemType.PRIMARY -> {
                        primary.add(it)
                    }
                    RealmBaseModel.ItemType.SECONDARY -> {
                        secondary.add(it)
                    }
                    else -> {}
                }
            }
        }

        // childCount is checked after the favorite icon is added, so a highlighted favorite with
        // no category badges still shows the container.
        if (container.childCount > 0 || primary.size > 0 || secondary.size > 0) {
            container.setVisibility(View.VISIBLE)
        } else {
            container.setVisibility(View.GONE)
        }
        for (baseModel in primary) {
            // A primary badge with an attachment becomes an image badge from the attachment path;
            // otherwise it is a text badge like the secondary ones.
            if (baseModel.attachment == null) {
                container.addTextBadge(baseModel.subtitle, baseModel.priority, baseModel.level, baseModel.groupId)
            } else {
                container.addImageBadge(
                    baseModel.attachment!!.path,
                    baseModel.level,
                    baseModel.groupId
                )
            }
        }
        for (baseModel in secondary) {
            container.addTextBadge(baseModel.subtitle, baseModel.priority, baseModel.level, baseModel.groupId)
        }
    }

    override fun getLayoutId(): Int = layoutRes

    /**
     * Default rows get a new EmptyState header of header_size pixels on each call; custom rows get
     * no header.
     */
    override fun getItemHeader(): EmptyState? {
        if (layout is LayoutMode.Default) {
            return EmptyState.create().apply {
                this.header.height = CoreUtils.getDimensionPixels(R.dimen.header_size)
            }
        }
        return null
    }

    override fun bind(view: View, item: EventDate) {
        when (layout) {
            is LayoutMode.Custom -> {
                bindCustom(view, item, layout)
            }
            is LayoutMode.Default -> {
                bindDefault(view, item)
            }
        }
    }

    /**
     * Opens the event-date detail page for the tapped item, found by its realmId.
     */
    override fun onClick(view: View, item: EventDate) {
        pageManager.eventDateDetailPageItem()
            .setEventDateId(item.realmId)
            .build().showCurrentPage()
    }

    /**
     * Adds at most one action at order 0: add or remove favorite, depending on the record's
     * current state. It is skipped when the map is enabled or the binder is highlighted.
     * R.id.item_options is returned whether or not an action was added.
     */
    override fun getOptionsCount(
        options: ItemActionBuilder,
        item: EventDate
    ): Int {
        if (!AppConfig.getInstance().showMap && !highlighted) {
            val isFavorited = persistenceHelper.contactRecordFor(item).isFavorite
            val icon = if (isFavorited) R.drawable.ic_favorite_remove else R.drawable.ic_favorite_add
            val favIdentCaption = if (isFavorited) {
                R.string.favorite_remove
            } else {
                R.string.favorite_add
            }
            val order = 0
            options.addAction(order, favIdentCaption, icon)
        }
        return R.id.item_options
    }

    /**
     * Every selected position is handled the same way. The change is written inside a transaction
     * on metaRealm, and only after that is the favorites sync scheduled and the callback told the
     * action is complete.
     */
    override fun onOptionSelected(position: Int, item: EventDate, callback: RecyclerListAdapter.ActionCallback) {
        persistenceHelper.metaRealm.executeTransaction { realm -> recordVisit(item, realm) }
        App.component.getFavorites().scheduleSync()
        callback.onComplete()
    }

    /**
     * This takes effect at the next bind or getOptionsCount call.
     */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
    }

    companion object
}

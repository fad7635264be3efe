/*
 * Shows the user's tickets as a swipe-refreshable list backed by a RealmResultList over
 * TicketSession. initialize creates that store. loadData first delivers the stored tickets, then
 * syncs through TicketSync at most once per ten seconds and reloads the list whether the sync
 * succeeds or fails. bindView colours each row by expiry and validity and passes it to a PDF or QR
 * binder by format, while fillListInfo splits rows into expired and valid sections. Clicks open a
 * PDF page or a ticket detail page in the activity class given to performDisplay, and offlineMode,
 * set by a failed sync, picks the empty-list message.
 */
package app.di

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.action.PageManager
import app.list.EmptyState
import app.events.RoutePathEvent
import app.fragment2.InternalPdfPageItem
import app.list.BaseListFragment
import loader.DataLoader
import loader.ListInfo
import app.realmlist.QueryOptions
import app.realmlist.RealmResultList
import app.settings.SponsorBannerProvider
import app.ticket.Ticket
import app.ticket.TicketOption
import app.ticket.TicketSession
import app.tickets.TicketSync
import app.ui.list.QueryColumns
import app.ui.list.RefreshListener
import app.util.hide
import app.util.setTextOrHide
import app.util.show
import de.elmenex.messeapp.core.activities.BaseActivity
import app2.App
import app2.R
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.tools.CoreUtils
import io.reactivex.functions.Function
import io.realm.Sort
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Date
import javax.inject.Inject

class TicketListFragment @Inject constructor(
    pageManager: PageManager,
    bannerHandler: SponsorBannerProvider
) : BaseListFragment<Ticket>(pageManager, bannerHandler), RefreshListener {

    /**
     * Created by initialize; loadData, getBubbleCountDefault and fillListInfo read it, so calling
     * them before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var listDataDelegate: RealmResultList<Ticket, TicketSession>
    /**
     * Set true when the last sync failed and false when it succeeded; getEmptyMessage reads it.
     */
    private var offlineMode = false
    /**
     * Activity class passed to performDisplay; onItemClick opens detail pages in it, or uses the
     * parameterless showPageIn when it is null.
     */
    private var detailActivityClass: Class<out BaseActivity>? = null
    private var registrationTitle: String? = null
    /**
     * True from initialize until close; it gates getListStore and whether close closes the store.
     */
    private var dataLoaded = false
    /**
     * Supplied by onRefreshLayout and null until then, so the spinner updates in loadData do
     * nothing before that call.
     */
    private var swipeContainer: SwipeRefreshLayout? = null
    /**
     * Returned by the title getter and replaced by setTitle2.
     */
    private var pageTitle: String = CoreUtils.getString(R.string.ticket_list_title)

    init {
        requiresMatch = true
        swipeable2 = true
    }

    fun getRefreshLayout(): SwipeRefreshLayout? {
        return this.swipeContainer
    }

    /**
     * Sets the overlay colour, the approve button's text and icon, and the guard overlay for one
     * row. The colour depends on expiry, but the icon depends only on the branch. For example, a
     * ticket with items, none of them valid, and a validTo of yesterday gets the expired colour
     * and still gets the unlock icon.
     */
    private fun bindCommonViews(view: View, ticket: Ticket) {
        val overlayLayout: View = view.findViewById(R.id.ticket_overlay)
        val guardOverlay: ImageView = view.findViewById(R.id.ticket_guard)
        val approveButton: TextView = view.findViewById(R.id.ticket_approve_button)
        val hasItems = ticket.hasItems()

        val colorRes: Int
        var buttonDrawable: Int? = null
        var overlayDrawable: Int? = null

        // An expired ticket always gets R.color.ticket_status_expired. Otherwise the colour depends on whether it has
        // no items, no valid item, or a valid one.
        when {
            !hasItems -> {
                colorRes = if (isExpired(ticket, Date())) R.color.ticket_status_expired else R.color.ticket_status_no_options
            }
            !ticket.hasValidItem() -> {
                colorRes = if (isExpired(ticket, Date())) R.color.ticket_status_expired else R.color.ticket_status_locked
                buttonDrawable = R.drawable.ticket_unlock_icon
            }
            else -> {
                colorRes = if (isExpired(ticket, Date())) R.color.ticket_status_expired else R.color.ticket_status_valid
                if (ticket.hasAvailableItem()) {
                    overlayDrawable = R.drawable.ticket_guard_overlay
                }
            }
        }

        // The colour resource is resolved through the application context from App.component.
        overlayLayout.setBackgroundColor(App.component.context.getColor(colorRes))

        val firstTicketCategory = findDefaultOption(ticket)
        // The text comes from the default option's note, so setTextOrHide gets null when the
        // ticket has no items.
        approveButton.setTextOrHide(firstTicketCategory?.note)
        // Zero as a drawable id clears the left icon, so only rows in the no-valid-item branch
        // show one.
        approveButton.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable ?: 0, 0, 0, 0)

        // The guard overlay appears only for tickets that have a valid item and an available item.
        if (overlayDrawable != null) {
            guardOverlay.show()
            guardOverlay.setImageResource(overlayDrawable)
        } else {
            guardOverlay.hide()
        }
    }

    private fun bindPdfTicket(view: View, ticket: Ticket) {
        val ticketFormatIcon: ImageView = view.findViewById(R.id.ticket_format_icon)
        val eventNameText: TextView = view.findViewById(R.id.ticket_event_name)
        val ticketStatusText: TextView = view.findViewById(R.id.ticket_status)

        ticketFormatIcon.setImageResource(R.drawable.ticket_pdf_icon)
        eventNameText.setTextOrHide(ticket.name)
        ticketStatusText.setTextOrHide(ticket.status)
    }

    private fun bindQrTicket(view: View, ticket: Ticket) {
        val ticketFormatIcon: ImageView = view.findViewById(R.id.ticket_format_icon)
        val eventNameText: TextView = view.findViewById(R.id.ticket_event_name)
        val ticketStatusText: TextView = view.findViewById(R.id.ticket_status)

        // A QR code is drawn only when the ticket has no available item. Otherwise, or when
        // encoding gives null, the placeholder image is shown; 256 by 256 is the size requested
        // from the encoder.
        val bitmap = if (ticket.hasAvailableItem()) {
            null
        } else {
            CoreUtils.encodeQrBitmap(ticket.barcode, 256, 256, 0)
        }

        if (bitmap != null) {
            ticketFormatIcon.setImageBitmap(bitmap)
        } else {
            ticketFormatIcon.setImageResource(R.drawable.ticket_qr_placeholder)
        }
        eventNameText.setTextOrHide(ticket.name)
        ticketStatusText.setTextOrHide(ticket.status)
    }

    /**
     * Returns null when the ticket has no PDF path, and onItemClick then opens nothing. The path
     * is resolved against the files directory, so tickets/a.pdf becomes that directory plus
     * /tickets/a.pdf.
     */
    private fun loadPdfTicket(ticket: Ticket): InternalPdfPageItem? {
        val ticketPath = ticket.pdfFile?.path
        val ticketFile = File(CoreUtils.getFilesDirPath(), ticketPath ?: return null)

        val pdfPage = App.component.userStore
            .internalPdfPageItem()
            .filePath(ticketFile.absolutePath)
            .withTitle(ticket.name)
            .build()

        return pdfPage
    }

    /**
     * Prefers the first item whose getPriceLabel() is true, otherwise the first item; the result
     * is null when items is null or empty.
     */
    private fun findDefaultOption(ticket: Ticket): TicketOption? {
        val firstTicketCategory =
            ticket.items?.firstOrNull { option: TicketOption -> option.getPriceLabel() }
                ?: ticket.items?.firstOrNull()

        return firstTicketCategory
    }

    /**
     * A ticket without validTo never expires. Because after is strict, a ticket whose validTo
     * equals referenceDate is not yet expired.
     */
    private fun isExpired(ticket: Ticket, referenceDate: Date): Boolean {
        val validUntil = ticket.validTo
        return validUntil != null && referenceDate.after(validUntil)
    }

    /**
     * Throttles syncs: returns false while isActive is true, and otherwise true once ten seconds
     * have passed since the stored lastTicketUpdate. With nothing stored, the default 0 makes it
     * true; with an update 4000 ms ago it is false.
     */
    private fun shouldRefresh(): Boolean {
        if (isActive) {
            return false
        }

        val lastUpdate = CoreUtils.getPreferences().getLong("lastTicketUpdate", 0L)

        return System.currentTimeMillis() - lastUpdate >= 10_000
    }

    /**
     * Records the activity class for onItemClick before the base class displays the page.
     */
    override fun performDisplay(activityClass: Class<out BaseActivity>?) {
        this.detailActivityClass = activityClass
        super.performDisplay(activityClass)
    }

    fun setTitle2(newTitle: String) {
        this.pageTitle = newTitle
    }

    /**
     * Keeps the container so loadData can drive its spinner, then posts a RoutePathEvent carrying
     * this fragment's tag.
     */
    override fun onRefreshLayout(swipeContainer: SwipeRefreshLayout) {
        this.swipeContainer = swipeContainer
        EventBus.getDefault().post(RoutePathEvent(this.fragmentTag))
    }

    @SuppressLint("SetTextI18n")
    override fun bindView(view: View, data: Ticket) {
        bindCommonViews(view, data)

        // The card is optional in the layout. Colour precedence is expired, then valid item, then
        // items without a valid one; a ticket with no items falls through to the valid colour.
        // Example: a past validTo plus a valid item gives the expired colour, because the first
        // branch wins.
        val cardElement: MaterialCardView? = view.findViewById(R.id.ticket_card)
        cardElement?.let {
            val cardColor = when {
                isExpired(data, Date()) -> R.color.ticket_card_expired
                data.hasValidItem() -> R.color.ticket_card_valid
                data.hasItems() -> R.color.ticket_card_locked
                else -> R.color.ticket_card_valid
            }

            it.setCardBackgroundColor(App.component.context.getColor(cardColor))
        }

        val priceText: TextView? = view.findViewById(R.id.ticket_price)
        priceText?.setText(data.priceLabel)

        // The format-specific binding runs after the common binding and sets the format icon,
        // event name and status text.
        when (data.getType()) {
            Ticket.TicketFormat.PDF -> this.bindPdfTicket(view, data)
            Ticket.TicketFormat.QRCODE -> this.bindQrTicket(view, data)
        }
    }

    override fun getLayoutId(itemClass: Class<out Ticket>): Int {
        return R.layout.item_ticket_list
    }

    override fun getRegistrationKey(): String? {
        return this.registrationTitle
    }

    /**
     * Delivers null at once when there is no activity. Otherwise it shows the stored tickets,
     * passing them on only when the list is non-empty. If shouldRefresh allows, it then shows the
     * spinner and syncs: success stores the sync time, and failure sets offlineMode. Both outcomes
     * reload with the same options, pass on even an empty result and stop the spinner.
     */
    override fun loadData(callback: DataLoader.ResultCallback<Ticket>, searchText: String?) {
        val activity = currentActivity
        if (activity == null) {
            callback.onResult(null)
            return
        }

        val options = QueryOptions<Ticket>()
        options.searchText = searchText
        // Realm sorts by orderKey, and the comparator below is carried on the same options.
        options.sort = QueryColumns(arrayOf<String>("orderKey"), arrayOf<Sort>(Sort.ASCENDING))

        // One reference instant for the whole sort keeps every comparison consistent.
        val today = Date()
        // Puts non-expired tickets before expired ones, then tickets valid now before the rest,
        // then orders by position within each group.
        options.comparator = Comparator<Ticket> { t1, t2 ->
            val aExpired = isExpired(t1, today)
            val bExpired = isExpired(t2, today)

            val aValidNow = isValidAt(t1, today)
            val bValidNow = isValidAt(t2, today)

            // Example: t1 expired and t2 not returns 1, so t2 sorts first. If neither is expired
            // and only t2 has started, the next check returns 1 and t2 again comes first.
            if (aExpired != bExpired) {
                return@Comparator if (aExpired) 1 else -1
            }

            if (aValidNow != bValidNow) {
                return@Comparator if (aValidNow) -1 else 1
            }

            t1.position.compareTo(t2.position)
        }

        // The stored tickets show immediately; an empty result from this first load is not passed
        // to the callback.
        listDataDelegate.loadResults(
            { list -> this.notifyIfNotEmpty(callback, list) },
            options
        )

        if (shouldRefresh()) {
            swipeContainer?.isRefreshing = true
            TicketSync(activity.getTopicRealm()).requestPassword(
                {
                    offlineMode = false

                    val lastUpdate = System.currentTimeMillis()
                    // The time is saved only after a successful sync, so a failed sync is retried
                    // on the next load.
                    CoreUtils.getPreferences().edit().putLong("lastTicketUpdate", lastUpdate)
                        .apply()
                    listDataDelegate.loadResults(
                        { result: List<Ticket?>? ->
                            callback.onResult(result)
                            getRefreshLayout()?.isRefreshing = false
                        },
                        options
                    )
                },
                { _: Throwable ->
                    offlineMode = true
                    listDataDelegate.loadResults(
                        { result: List<Ticket?>? ->
                            callback.onResult(result)
                            getRefreshLayout()?.isRefreshing = false
                        },
                        options
                    )
                }
            )
        } else {
            // When no sync runs, any spinner left on by a swipe is turned off.
            swipeContainer?.isRefreshing = false
        }
    }

    private fun notifyIfNotEmpty(
        listener: DataLoader.ResultCallback<Ticket>,
        list: List<Ticket>
    ) {
        if (list.isNotEmpty()) listener.onResult(list)
    }

    /**
     * A null bound is treated as open. Both bounds are strict, so a ticket is not valid at exactly
     * its validFrom or validTo instant.
     */
    private fun isValidAt(ticket: Ticket, date: Date): Boolean {
        val validFrom = ticket.validFrom
        val afterStart = validFrom == null || validFrom.before(date)
        val validTo = ticket.validTo
        val beforeEnd = validTo == null || validTo.after(date)
        return afterStart && beforeEnd
    }

    /**
     * Null before initialize and after close.
     */
    override fun getListStore(): RealmResultList<Ticket, TicketSession>? =
        if (dataLoaded) listDataDelegate else null

    /**
     * Must run before any method that reads listDataDelegate.
     */
    override fun initialize() {
        this.listDataDelegate = RealmResultList<Ticket, TicketSession>(
            Ticket::class.java
        )
        this.listDataDelegate.configure(TicketSession.builder())
        this.dataLoaded = true
    }

    override fun onItemClick(view: View, data: Ticket) {
        // Clicks are ignored while a refresh is showing, so no detail page opens during a sync.
        if (swipeContainer?.isRefreshing == true) {
            Log.d("ticketList", "ignore click while refreshing")
            return
        }

        val detailView = when (data.getType()) {
            Ticket.TicketFormat.PDF -> loadPdfTicket(data)
            Ticket.TicketFormat.QRCODE -> dataSource.ticketDetailPageItem().withTicketId(data.id)
                .build()
        }

        if (detailView != null) {
            detailActivityClass?.let {
                detailView.showPageIn(it)
            } ?: let {
                detailView.showPageIn()
            }
        }
    }

    override var title: String? = null
        get() = pageTitle

    /**
     * Closes the store only if it was opened, then marks it unloaded so getListStore returns null.
     */
    override fun close() {
        if (dataLoaded) {
            listDataDelegate.close()
        }

        dataLoaded = false
    }

    override fun getEmptyMessage(): String {
        // The offline text is shown only when the last sync attempt failed.
        val resource = if (offlineMode) R.string.ticket_list_empty_offline else R.string.ticket_list_empty
        val message = CoreUtils.getString(resource)

        return message
    }

    override fun isSearchEnabled(): Boolean {
        return false
    }

    fun getListHeader(): Void? {
        return null
    }

    override fun getEmptyState(itemClass: Class<out Ticket>): EmptyState? {
        return null
    }

    override fun getBubbleCountDefault(): Int {
        // The badge count is the store's current result count.
        return listDataDelegate.resultCount()
    }

    fun getMenuResId(itemClass: Class<*>?): Int {
        return 0
    }

    override fun fillListInfo(listInfo: ListInfo) {
        // All tickets share one date, so each section is fixed for the whole render;
        // FORCE_SECTIONS is passed to renderSections along with the expired or valid title per
        // ticket.
        val today = Date()
        listDataDelegate.renderSections(
            listInfo,
            Function<Ticket, String>({ ticket: Ticket ->
                sectionTitle(
                    today,
                    ticket
                )
            }),
            ListUtils.SectionMode.FORCE_SECTIONS
        )
    }

    private fun sectionTitle(today: Date, ticket: Ticket): String {
        return if (isExpired(ticket, today)) CoreUtils.getString(R.string.ticket_section_expired) else CoreUtils.getString(R.string.ticket_section_valid)
    }
}

/*
 * Renders one ticket as a card in a sectioned list. onBind reads the ticket from the builder data,
 * picks a card colour from the state of its items and switches between the unlock area and the
 * approved area. It then hands off to helpers that fill the QR image, the text fields, the order
 * rows and the action links. bindOrderValues and bindLinks clear their containers and rebuild them
 * on every bind, so a recycled holder keeps no rows from an earlier ticket. Link and unlock clicks
 * build pages from the user store in App.component and show them.
 */
package app.sections

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout
import app.ticket.Ticket
import app.ticket.TicketOption
import app.util.hide
import app.util.setTextOrHideIfBlank
import app.util.show
import app2.App
import app2.R
import com.google.android.material.card.MaterialCardView
import de.elmenex.messeapp.core.tools.CoreUtils
import java.io.File
import sections.BindableItemAdapter
import sections.SectionViewHolder

/**
 * stateId goes to the base adapter. data supplies the ticket; when it has none, hasContent is
 * false and onBind returns before touching any view.
 */
class TicketItem(
        stateId: String? = null,
        private val data: TicketSectionBuilder.Data) : BindableItemAdapter<TicketItem.TicketViewHolder>(stateId) {

    private val layoutId = R.layout.item_ticket

    override val viewType get() = layoutId

    override fun createViewHolder(itemView: View) = TicketViewHolder(itemView)

    private fun bindTexts(holder: TicketViewHolder, ticket: Ticket, color: Int) {
        // Only the non-null name parts are joined. A first name "Ann" with a null last name gives
        // "Ann". Both null give an empty string, which setTextOrHideIfBlank hides.
        val ownerName = listOfNotNull(ticket.firstName, ticket.lastName).joinToString(separator = " ")
        holder.ownerName.apply {
            setTextColor(color)
            setTextOrHideIfBlank(ownerName)
        }
        holder.ticketName.apply {
            setTextColor(color)
            setTextOrHideIfBlank(ticket.name)
        }
        holder.price.apply {
            setTextColor(color)
            // A null price stays null, so the field is hidden instead of showing " EUR" on its
            // own. A price of "12" is shown as "12 EUR".
            setTextOrHideIfBlank(ticket.price?.plus(" EUR"))
        }
        holder.ownerCompany.apply {
            setTextColor(color)
            setTextOrHideIfBlank(ticket.company)
        }
        holder.status.apply {
            setTextColor(color)
            setTextOrHideIfBlank(ticket.status)
        }
    }

    private fun bindLinks(inflater: LayoutInflater, holder: TicketViewHolder, ticket: Ticket) {
        val container = holder.linksContainer
        // The container is cleared first because the holder is reused, and links added by an
        // earlier bind would otherwise pile up.
        container.removeAllViews()

        // PDF
        ticket.pdfFile?.let { pdfFile ->
            val invoiceText = CoreUtils.getString(R.string.ticket_links_show_pdf)
            addLinkView(inflater, container, invoiceText) {
                // The stored pdf path is resolved against the app files directory at click time,
                // not at bind time.
                val path = File(CoreUtils.getFilesDirPath(), pdfFile.path).absolutePath
                val pdfPage = App.component.getUserStore().internalPdfPageItem().filePath(path).withTitle(ticket.name).build()
                pdfPage.showCurrentPage()
            }
        }

        // Wallet
        val walletUrl = ticket.passbookLink
        if (walletUrl != null) {
            val walletText = CoreUtils.getString(R.string.ticket_links_save_in_wallet)
            addLinkView(inflater, container, walletText) {
                val page = App.component.getUserStore().externalLinkPageItem().url(walletUrl).build()
                page.showCurrentPage()
            }
        }

        // hide links container if it has no links
        if (container.childCount <= 0) {
            hide(container)
            hide(holder.linksTitle)
            hide(holder.linksDivider)
        } else {
            show(container)
            show(holder.linksTitle)
            show(holder.linksDivider)
        }
    }

    private fun bindOrderValues(inflater: LayoutInflater, holder: TicketViewHolder, ticket: Ticket, color: Int) {
        val container = holder.orderValues
        container.removeAllViews()
        // The four labels pair by index with the four values on the next statement, so both lists
        // must keep the same order and length.
        val orderValues = listOf(
                R.string.ticket_order_value_label_1,
                R.string.ticket_order_value_label_2,
                R.string.ticket_order_value_label_3,
                R.string.ticket_order_value_label_4)
                .map { id -> CoreUtils.getString(id) }
        val values = listOf(ticket.orderNumber, ticket.orderDate, ticket.orderSum, ticket.orderStatus)
        for (i in orderValues.indices) {
            // A null value adds no row, so a missing order date simply leaves that line out.
            val value = values[i]
            // skip if value is not defined
            if (value !=  null) {
                val view = inflater.inflate(R.layout.item_ticket_order_value, container, false).apply {
                    val title = findViewById<TextView>(R.id.text_order)
                    title.setTextColor(color)
                    // Each row is the label, one space, then the value, for example the first
                    // label followed by the order number.
                    title.text = "${orderValues[i]} $value"
                }
                container.addView(view)
            }
        }
        // hide order values container if it has no values
        if (container.childCount <= 0) {
            hide(container)
        } else {
            show(container)
        }
    }

    private fun bindQrCode(holder: TicketViewHolder, ticket: Ticket) {
        val content = ticket.barcode
        // The placeholder is used whenever the ticket has an available item, even if a barcode
        // exists. It is also used when there is no barcode at all.
        if (ticket.hasAvailableItem() || content == null) {
            // show placeholder if no content is available
            holder.qrCode.setImageResource(R.drawable.ic_qr_placeholder)

        } else {
            // generate and show qr code
            val qrImage = CoreUtils.createQrCode(content, 512, 512)
            holder.qrCode.setImageBitmap(qrImage)
        }
        // With an available item the overlay covers the code and the raw content is hidden.
        // Otherwise the content text is shown, or hidden if it is blank or null.
        if (ticket.hasAvailableItem()) {
            show(holder.qrOverlay)
            hide(holder.qrContent)
        } else {
            hide(holder.qrOverlay)
            holder.qrContent.setTextOrHideIfBlank(content)
        }
    }

    private fun addLinkView(inflater: LayoutInflater, container: ViewGroup, text: String, onClickListener: ((View) -> Unit)) {
        // The cast requires item_ticket_link to have a TextView as its root view.
        val view = inflater.inflate(R.layout.item_ticket_link, container, false) as TextView
        view.text = text
        view.setOnClickListener { onClickListener.invoke(it) }
        container.addView(view)
    }



    /**
     * Prefers the first item whose getPriceLabel() is true and falls back to the first item.
     * Returns null when items is null or empty.
     */
    private fun findPrimaryOwner(ticket: Ticket): TicketOption? {
        return ticket.items?.find { it.getPriceLabel() } ?: ticket.items?.firstOrNull()
    }

    /**
     * The ticket is copied into a local variable from data.ticket. The method returns without
     * action when there is no ticket or when the primary owner has no id.
     */
    private fun onUnlockClick(view: View) {
        var ticket : Ticket? = null
        data.ticket?.let { t: Ticket ->
            ticket = t
            return@let
        }
        if(ticket ==null)
        {
            return
        }
        val primaryId = findPrimaryOwner( ticket!!)?.id ?: return
        val ticketPage = App.component.getUserStore().syviRiaUnlockMethodPageItem()
                .withSyviRiaId(primaryId)
                .withTitleRes(R.string.ticket_guard_unlock_title)
                .build()
        ticketPage.showCurrentPage()
    }

    override fun hasContent(): Boolean {
        return data.ticket != null
    }

    /**
     * The state is saved after the base class has finished its own stop handling.
     */
    override fun onStop() {
        super.onStop()
        saveState()
    }

    @CallSuper
    override fun onBind(holder: TicketViewHolder) {
        val ticket = data.ticket ?: return

        // hasItems is tested first, so a ticket without items is grey. A ticket with a valid item
        // is green, and any other ticket is red.
        val color = App.component.context.resources.getColor(
                when {
                    !ticket.hasItems() -> R.color.grey
                    ticket.hasValidItem() -> R.color.green
                    else -> R.color.red
                })
        holder.card.setCardBackgroundColor(color)

        // A valid item shows the unlock button and hides the approved label. Otherwise the
        // approved label appears only if the ticket has items.
        if (ticket.hasValidItem()) {
            hide(holder.approvedContainer)
            show(holder.unlockContainer)
            show(holder.unlockDivider)
            holder.unlockButton.apply {
                // The button text is the note of the first item whose getPriceLabel() is true, or
                // null when no item matches.
                text =  ticket.items?.find { p: TicketOption -> p.getPriceLabel() }?.note
                setOnClickListener(this@TicketItem::onUnlockClick)
            }
        } else {
            if (ticket.hasItems()) {
                show(holder.approvedContainer)
            } else {
                hide(holder.approvedContainer)
            }
            hide(holder.unlockContainer)
            hide(holder.unlockDivider)
            holder.approvedLabel.apply {
                // This uses the first item's note, which is null when the list is null or empty.
                text =  ticket.items?.firstOrNull()?.note
            }
        }

        // The divider and all bound text use white regardless of the card colour chosen above.
        holder.infoDivider.setBackgroundColor(Color.WHITE)
        holder.validity.apply {
            setTextColor(Color.WHITE)
            text = ticket.priceLabel
        }

        // The inflater comes from the holder's own context, so inflated rows match the card's
        // theme.
        val inflater = LayoutInflater.from(holder.view.context)
        bindQrCode(holder, ticket)
        bindTexts(holder, ticket, Color.WHITE)
        bindOrderValues(inflater, holder, ticket, Color.WHITE)
        bindLinks(inflater, holder, ticket)
    }

    /**
     * Looks up every view once when the holder is created. The lookups expect all of these ids to
     * exist in item_ticket.
     */
    open class TicketViewHolder(view: View) : sections.SectionViewHolder2(view) {
        val card: MaterialCardView = view.findViewById(R.id.ticket_card)

        val unlockContainer: ConstraintLayout = view.findViewById(R.id.ticket_guard_unlock_container)
        val unlockDivider: ImageView = view.findViewById(R.id.ticket_guard_unlock_container_divider)
        val unlockButton: TextView = view.findViewById(R.id.ticket_guard_unlock_button)

        val approvedContainer: LinearLayout = view.findViewById(R.id.approved_label_container)
        val approvedLabel: TextView = view.findViewById(R.id.approved_label)

        val qrCode: ImageView = view.findViewById(R.id.img_qrcode)
        val qrOverlay: ImageView = view.findViewById(R.id.img_qrcode_overlay)
        val qrContent: TextView = view.findViewById(R.id.text_qrcode_content)

        val ownerName: TextView = view.findViewById(R.id.text_owner_name)
        val ownerCompany: TextView = view.findViewById(R.id.text_owner_company)
        val ticketName: TextView = view.findViewById(R.id.text_ticket_name)
        val price: TextView = view.findViewById(R.id.text_price)
        val status: TextView = view.findViewById(R.id.text_status)
        val validity: TextView = view.findViewById(R.id.text_ticket_validity)

        val infoDivider: View = view.findViewById(R.id.ticket_info_divider)

        val orderValues: ViewGroup = view.findViewById(R.id.container_order_values)
        val linksContainer: ViewGroup = view.findViewById(R.id.container_ticket_links)
        val linksTitle: TextView = view.findViewById(R.id.ticket_links_title)
        val linksDivider: View = view.findViewById(R.id.ticket_links_divider)
    }

    companion object



}

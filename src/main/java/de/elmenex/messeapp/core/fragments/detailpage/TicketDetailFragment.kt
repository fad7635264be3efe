/*
 * Renders a ticket inside a detail block inflated from detail_block_ticket. setupViews reads the
 * ticket from fieldGetter and fills, in order, the QR code, the owner and ticket texts, the order
 * value rows and the action links. Each binder looks up its views in blockView. The order and link
 * sections add a row for each available value and hide their container when none was added.
 * refreshContent and close do nothing.
 */
package de.elmenex.messeapp.core.fragments.detailpage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import app.detail.DetailFragmentBase.DetailType
import app.detail.EnumValueMapper
import app.listfields.Section
import app.listfields.TicketDetailsField
import app.ticket.Ticket
import app.util.hide
import app.util.setTextOrHideIfBlank
import java.io.File

class TicketDetailFragment(private val fieldGetter: EnumValueMapper<TicketKey, Ticket?>)
    : BaseDetailBlock<TicketDetailsField>(R.layout.detail_block_ticket) {

    enum class TicketKey {
        TICKET
    }

    override fun getBlockType() = Section.SectionType.TICKET_DETAILS

    override fun refreshContent() {}

    override fun setupViews(detailPageType: DetailType): Boolean {
        val ticket: Ticket = getValue(fieldGetter, TicketKey.TICKET)

        bindQrCode(ticket)
        bindTicketTexts(ticket)
        bindOrderValues(ticket)
        bindTicketLinks(ticket)

        return true
    }

    override fun close() {}

    private fun bindTicketTexts(ticket: Ticket) {
        val nameText = blockView.findViewById<TextView>(R.id.text_owner_name)
        val companyText = blockView.findViewById<TextView>(R.id.text_owner_company)
        val ticketNameText = blockView.findViewById<TextView>(R.id.text_ticket_name)
        val priceText = blockView.findViewById<TextView>(R.id.text_price)
        val statusText = blockView.findViewById<TextView>(R.id.text_status)

        // Joins only the non-null name parts, so a missing last name gives just the first name,
        // and two missing parts give an empty string.
        nameText.setTextOrHideIfBlank(listOfNotNull(ticket.firstName, ticket.lastName).joinToString(" "))
        ticketNameText.setTextOrHideIfBlank(ticket.name)
        // The EUR suffix is added only when a price exists, e.g. "25" becomes "25 EUR"; a null
        // price stays null.
        priceText.setTextOrHideIfBlank(ticket.price?.plus(" EUR"))
        companyText.setTextOrHideIfBlank(ticket.company)
        statusText.setTextOrHideIfBlank(ticket.status)
    }

    private fun bindTicketLinks(ticket: Ticket) {
        val linkLayoutResId = R.layout.item_ticket_link
        val linksContainer = blockView.findViewById<ViewGroup>(R.id.container_ticket_links)

        // Inflates a link row without attaching it to the container, sets its text and click
        // action, then adds it to the container.
        fun addLinkView(text: String, onClick: (View) -> Unit) {
            val textView = LayoutInflater.from(activity).inflate(linkLayoutResId, linksContainer, false) as TextView
            textView.text = text
            textView.setOnClickListener { onClick(it) }
            linksContainer.addView(textView)
        }

        // The PDF link appears only when the ticket has a PDF file; its path is resolved against
        // the app files directory when the link is tapped.
        ticket.pdfFile?.also { pdfFile ->
            val text = CoreUtils.getString(R.string.ticket_links_show_pdf)
            addLinkView(text) {
                val absolutePath = File(CoreUtils.getFilesDirPath(), pdfFile.path).absolutePath
                val pdfPageItem = App.component.getUserStore().pdfPageItem()
                        .filePath(absolutePath)
                        .withTitle(ticket.name)
                        .build()
                pdfPageItem.showPageIn()
            }
        }

        // The wallet link appears only when there is a passbook link, and it opens that link as an
        // external link page with openInExternalApp set to false.
        ticket.passbookLink?.also { walletPassUrl ->
            val text = CoreUtils.getString(R.string.ticket_links_save_in_wallet)
            addLinkView(text) {
                val externalLinkItem = App.component.getUserStore().externalLinkPageItem()
                        .url(walletPassUrl)
                        .openInExternalApp(false)
                        .build()
                externalLinkItem.showPageIn()
            }
        }

        if (linksContainer.childCount <= 0) {
            linksContainer.hide()
        }
    }

    private fun bindOrderValues(ticket: Ticket) {
        val orderContainerLayoutId = R.layout.item_order_value
        val orderValuesContainer = blockView.findViewById<ViewGroup>(R.id.container_order_values)

        // Titles and values are parallel lists matched by index, so both must keep the same order
        // and length.
        val ticketOrderTitles = listOf(
                R.string.ticket_order_number,
                R.string.ticket_order_date,
                R.string.ticket_order_amount,
                R.string.ticket_order_status
        ).map { CoreUtils.getString(it) }
        val ticketOrderValues = listOf(ticket.orderNumber, ticket.orderDate, ticket.orderSum, ticket.orderStatus)

        val titlesCount = ticketOrderTitles.size
        if (titlesCount > 0) {
            for (index in 0 until titlesCount) {
                // A null value skips its row, e.g. a ticket without an orderDate shows three rows.
                val value = ticketOrderValues[index] ?: continue
                val valueContainer = LayoutInflater.from(activity).inflate(orderContainerLayoutId, orderValuesContainer, false)
                val textView = valueContainer.findViewById<TextView>(R.id.text_order)
                textView.text = ticketOrderTitles[index] + " " + value
                orderValuesContainer.addView(valueContainer)
            }
        }

        if (orderValuesContainer.childCount <= 0) {
            orderValuesContainer.hide()
        }
    }

    private fun bindQrCode(ticket: Ticket) {
        val qrImage = blockView.findViewById<ImageView>(R.id.img_qrcode)
        val qrContentText = blockView.findViewById<TextView>(R.id.text_qrcode_content)

        // The QR bitmap is 512 by 512 and is made from the barcode, whose text is also shown in
        // qrContentText.
        val size = 512
        val bitmap = CoreUtils.createQrCode(ticket.barcode, size, size)
        qrImage.setImageBitmap(bitmap)

        qrContentText.setTextOrHideIfBlank(ticket.barcode)
    }
}

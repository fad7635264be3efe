/*
 * Holds one ticket as Jackson reads it from the webservice JSON, and copies it field by field into
 * a fresh Ticket through toTicket. Most fields are nullable; id, type and name are declared
 * non-null. The conversion changes nothing on this object, so each call builds a new, independent
 * Ticket.
 */
package de.elmenex.messeapp.core.update.json

import app.ticket.Ticket
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Unknown JSON keys are ignored, so extra fields sent by the server do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TicketJson @JsonCreator constructor(
        @JsonProperty("id")             val id: String,
        @JsonProperty("type")           val type: String,
        @JsonProperty("grade")          val grade: String?,
        @JsonProperty("name")           val name: String,
        @JsonProperty("qrCodeContent")  val qrCodeContent: String?,
        @JsonProperty("articleNr")      val articleNr: String?,
        @JsonProperty("status")         val status: String?,
        @JsonProperty("passbooklink")   val passbooklink: String?,
        @JsonProperty("pdfUrl")         val pdfUrl: String?,
        @JsonProperty("email")          val email: String?,
        @JsonProperty("company")        val company: String?,
        @JsonProperty("firstName")      val firstName: String?,
        @JsonProperty("lastName")       val lastName: String?,
        @JsonProperty("fullname")       val fullName: String?,
        @JsonProperty("validStart")     val validStart: Date?,
        @JsonProperty("validEnd")       val validEnd: Date?,
        @JsonProperty("orderDate")      val orderDate: String?,
        @JsonProperty("orderNumber")    val orderNumber: String?,
        @JsonProperty("orderFair")      val orderFair: String?,
        @JsonProperty("orderSum")       val orderSum: String?,
        @JsonProperty("orderEmail")     val orderEmail: String?,
        @JsonProperty("guards")         val guards: ArrayList<SyviRiaJson>?,
) {
    fun toTicket(): Ticket {
        val ticket = Ticket()
        ticket.id            = this@TicketJson.id
        ticket.typeName      = this@TicketJson.type
        ticket.grade         = when {
            // The grade is kept only if it equals a TicketCategory name exactly, case included; a
            // null grade or an unrecognized one, such as a lowercase variant, becomes null.
            Ticket.TicketCategory.values().any { it.name == this@TicketJson.grade } -> this@TicketJson.grade
            else -> null
        }
        ticket.name          = this@TicketJson.name
        ticket.barcode       = this@TicketJson.qrCodeContent
        ticket.articleNr     = this@TicketJson.articleNr
        ticket.status        = this@TicketJson.status
        ticket.passbookLink  = this@TicketJson.passbooklink
        // Validity dates are passed through as Date objects that Jackson has already parsed.
        ticket.validFrom     = this@TicketJson.validStart
        ticket.validTo       = this@TicketJson.validEnd
        ticket.email         = this@TicketJson.email

        ticket.company       = this@TicketJson.company
        ticket.firstName     = this@TicketJson.firstName
        ticket.lastName      = this@TicketJson.lastName

        // A present fullname replaces the lastName assigned just above, while firstName stays; for
        // firstName "A", lastName "B" and fullname "A B", the ticket ends with lastName "A B".
        this@TicketJson.fullName?.let {
            ticket.lastName = this@TicketJson.fullName
        }

        ticket.orderDate     = this@TicketJson.orderDate
        ticket.orderNumber   = this@TicketJson.orderNumber
        ticket.orderFair     = this@TicketJson.orderFair
        ticket.orderSum      = this@TicketJson.orderSum
        ticket.orderEmail    = this@TicketJson.orderEmail

        return ticket
    }
}

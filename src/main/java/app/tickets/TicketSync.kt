package app.tickets

import android.util.Log
import core.AppModule
import app.download.DownloadFilesTask
import app.localfile.LocalFile
import app.localfile.LocalFileManager
import preferences.PreferenceStore
import app.ticket.Ticket
import app.ticket.TicketDatabase
import app.ticket.TicketSession
import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.TicketJson
import de.elmenex.messeapp.core.update.json.TicketWebserviceResponse
import io.realm.Realm
import java.io.File
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Downloads the user's tickets from the backend webservice, persists them into realm and sets up downloading of their pdf files.
 */
internal class TicketSync(realm: Realm? = null) : Callback<TicketWebserviceResponse> {

    /**
     * All three stores share the optional realm, so a caller's realm is used throughout one sync.
     */
    private val ticketStore = TicketSession.builder().setDataSource(AppModule.MATCH).setRealm(realm).build()
    private val guardStore = TicketDatabase.builder().setDataSource(AppModule.MATCH).setRealm(realm).build()
    private val fileStore = LocalFileManager.builder().withDataSource(AppModule.MATCH).setRealm(realm).build()
    /**
     * Both callbacks are set per request and cleared once either fires, so each request reports at
     * most once.
     */
    private var onDone: (() -> Unit)? = null
    private var onError: ((Throwable) -> Unit)? = null

    private var storesOpen = true

    private fun closeStores() {
        if (!storesOpen) return
        storesOpen = false
        ticketStore.close()
        guardStore.close()
        fileStore.close()
    }

    /**
     * Runs after clearTickets and storeTickets, so only entries not re-saved from the response are
     * still unconfirmed.
     */
    private fun purgeStaleFiles() {
        // remove tickets, guards and files that are no longer confirmed
        ticketStore.deleteUnconfirmed()
        guardStore.deleteUnconfirmed()
        // Deleted file entries also lose their file on disk; entries without a file name are
        // skipped.
        fileStore.findAllUnconfirmed()
                .mapNotNull { it.path }
            .forEach { File(CoreUtils.getFilesDirPath(), it).delete() }
    }

    /**
     * Downloads all pdf files found in the downloaded tickets.
     */
    private fun downloadPdfs(call: Call<TicketWebserviceResponse>) {
        val downloadCallbacks = object : DownloadFilesTask.DownloadCallbacks {
            override fun onDownloadStarted() {}
            override fun onDownloadCancelled() {
                // A cancel goes through onFailure so the callbacks are cleared exactly as on a
                // failed request.
                onFailure(call, IllegalStateException("Downloading pdf ticket canceled"))
            }

            // Success is reported only after the pdf downloads finish, not when the response
            // arrives.
            override fun onDownloadSucceeded() {
                onDone?.invoke()
                onDone = null
                onError = null
            }

            override fun onDownloadFailed(showAlert: Boolean) {
                onFailure(call, IllegalStateException("Downloading pdf ticket failed"))
            }
        }
        // This query only logs the pdf files; use closes the realm afterwards.
        App.component
            .getEvents()
            .use { realm ->
                realm.where(Ticket::class.java)
                    .isNotNull("pdfFile")
                    .findAll()
                    .mapNotNull { it.pdfFile }
                    .distinct()
                    .forEach {
                        Log.i(
                            "TicketParser",
                            "Remote: " + it.url + "   Local: " + it.path
                        )
                    }
            }
        // PdfTicketsLoader selects the same distinct pdf files that were just logged.
        App.component.getLocalizer().start(PdfTicketsLoader()::invoke, downloadCallbacks)
    }

    /**
     * Converts parsed tickets to realm objects and persists them.
     */
    private fun storeTickets(ticketJsonList: ArrayList<TicketJson>) {
        // The list position is stored as position to keep the response order, e.g. the third
        // ticket gets 2.
        ticketJsonList.forEachIndexed { index, ticketJson ->
            val ticket = ticketJson.toTicket()
            // add index
            ticket.position = index

            // add pdf file
            ticketJson.pdfUrl?.let { url ->
                val localFile = LocalFile()
                // Both names derive from the ticket id, e.g. id "42" gives "ticket_42_pdf" and
                // "ticket_42.pdf".
                localFile.id = "ticket_" + ticket.id + "_pdf"
                localFile.path = "ticket_" + ticket.id + ".pdf"
                localFile.url = url
                // String.hashCode of the full url.
                localFile.version = url.hashCode().toLong()
                ticket.pdfFile = localFile
                fileStore.save(ticket.pdfFile)
            }

            // add guards
            ticketJson.guards?.forEach { guardJson ->
                guardJson.toSyviRia()?.run {
                    this.ticket = ticket
                    // Guards whose conversion returns null are skipped.
                    guardStore.save(this)
                    // the ticket's items are its guards (read by the list and the detail block); nothing else fills them
                    ticket.items = (ticket.items ?: io.realm.RealmList()).also { it.add(this) }
                }
            }

            ticketStore.save(ticket)
        }
    }

    /**
     * Clears all tickets and dependent objects from realm.
     */
    private fun clearTickets() {
        // Tickets are read before anything is unconfirmed so their linked pdf files can be
        // collected; only those files are unconfirmed.
        val tickets = ticketStore.realm
            .where(Ticket::class.java)
            .findAll()
        // mark all ticket stuff as unconfirmed
        ticketStore.setAllConfirmed(false)
        guardStore.setAllConfirmed(false)
        fileStore.setConfirmedForCollection(false, tickets.mapNotNull { it.pdfFile })
    }

    /**
     * Without a current login, onError is called and no request is sent; the trailing Unit covers
     * a null onError.
     */
    fun requestPassword(onDone: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) {
        this.onDone = onDone
        this.onError = onError
        try {
            App.component.getMatchService().getAppDeviceData() ?: return onError?.invoke(IllegalStateException("Response was empty")) ?: Unit
            val password = PreferenceStore.getString("login_password")
            // With no stored password the request body is null.
            val data = password?.let { JSONObject().apply { put("password", it) }.toString() }

            App.component
                .getMatchService()
                .requestTickets(this, data)
        } catch (e: Exception) {
            // Only errors thrown while starting the request land here; the callbacks stay set.
            onError?.invoke(e)
        }
    }

    /**
     * Clearing both callbacks keeps a later download callback from reporting this request again.
     */
    override fun onFailure(call: Call<TicketWebserviceResponse>, t: Throwable) {
        Log.e("BackendWorker", "fail", t)
        closeStores()
        onError?.invoke(t)
        onError = null
        onDone = null
    }

    override fun onResponse(call: Call<TicketWebserviceResponse>, response: Response<TicketWebserviceResponse>) {

        // Retrofit gives a null body for unsuccessful responses; then nothing local is changed.
        val ticketResponse = response.body() ?: return onFailure(call, IllegalStateException("Response was empty"))

        // Order matters: mark everything unconfirmed, store the response, start downloads, purge
        // leftovers, then close the stores.
        clearTickets()

        storeTickets(ticketResponse.tickets)

        // download pdf's
        downloadPdfs(call)

        purgeStaleFiles()

        // The stores are closed here; later download callbacks do not touch them.
        closeStores()

        // update navigation
        App.component.getCurrentActivity()?.selectCurrentDrawerItem()
    }

    /**
     * Loads the pdf files of locally persisted tickets.
     * @return the distinct pdf files of all locally persisted tickets that have one
     */
    private class PdfTicketsLoader : (Realm) -> List<LocalFile> {
        /**
         * distinct makes a pdf file shared by several tickets download once.
         */
        override fun invoke(realm: Realm): List<LocalFile> = realm
            .where(Ticket::class.java)
            .isNotNull("pdfFile")
            .findAll()
                    .mapNotNull { it.pdfFile }
                    .distinct()
    }
}

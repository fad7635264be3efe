/*
 * Shows the user's QR code in a page fragment, or a prompt to log in when the user is not logged
 * in. On every resume, loadQrCode hides the previous result, shows a spinner and launches a
 * coroutine. When logged in, that coroutine gets the code text from the preference cache, or from
 * BackendHelper on the IO dispatcher. It then posts drawing to the image view so the view's width
 * is known. drawQrCode encodes the text into a square bit matrix, paints it pixel by pixel and
 * fills in the name and position from the stored profile.
 */
package app.match.qr

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import app.contacts.TextFormatter
import app.content.BasePageFragment
import app2.App
import core.R
import de.elmenex.messeapp.core.match.BackendHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.createLoggingScope
import org.androidannotations.annotations.EFragment
import preferences.PreferenceStore
import android.view.View
import app.util.hide
import app.util.makeInvisible
import app.util.show

@EFragment(resName = "fragment_match_qr_code")
open class MatchQrCodeFragment : BasePageFragment(), CoroutineScope {

    private val logger = createLoggingScope("MatchQRCodeFragment")
    /**
     * Launches here and the cancel in onDestroy both act on the logging scope's context.
     */
    override val coroutineContext: CoroutineContext
        get() = logger.coroutineContext

    private val qrCodeGenerator = QRCodeWriter()

    /**
     * The cached preference value wins. The backend is asked only when the cache is null, and only
     * a non-null id is stored, so null means neither source had a value.
     */
    private suspend fun fetchQrCodeContent(): String? {
        val qrCodeContent = PreferenceStore.getString("instant_connect_qr_content")

        if (qrCodeContent != null) {
            return qrCodeContent
        }

        return withContext(Dispatchers.IO) {

            // The fetched content is cached so later calls can skip the backend
            BackendHelper.getAppDeviceId()?.let {
                PreferenceStore.putString("instant_connect_qr_content", it)
                // Leaves the withContext block with the id, so the trailing null is only reached
                // when the backend returned nothing.
                return@withContext it
            }

            null
        }

    }

    override fun onResume() {
        super.onResume()
        loadQrCode()
    }

    private fun loadQrCode() {
        // The earlier result is hidden before each load, so a retry starts from the same state as
        // the first attempt.
        view!!.findViewById<View>(R.id.description).makeInvisible()
        view!!.findViewById<View>(R.id.qrCodeOnly).makeInvisible()
        view!!.findViewById<View>(R.id.progress_bar).show()
        view!!.findViewById<View>(R.id.no_qr_code_text).makeInvisible()

        this.launch {

            try {
                if (BackendHelper.isLoggedIn()) {

                    view!!.findViewById<View>(R.id.no_qr_code_button).hide()

                    // Display QR-Code
                    val qrCodeContent = fetchQrCodeContent()

                    if (qrCodeContent != null) {
                        showQrCode(qrCodeContent)
                        view!!.findViewById<View>(R.id.no_qr_code_text).hide()
                    } else {
                        // QRCode could not be fetched - show error to user
                        view!!.findViewById<View>(R.id.qr_code_layout).hide()
                        view!!.findViewById<View>(R.id.no_qr_code_text).show()
                        view!!.findViewById<TextView>(R.id.no_qr_code_text).setText(R.string.loadErrorText)

                        view!!.findViewById<View>(R.id.no_qr_code_button).show()
                        view!!.findViewById<Button>(R.id.no_qr_code_button).setText(R.string.retryButtonText)
                        // Retrying re-runs the whole load. Once a value is cached, later loads no
                        // longer reach the backend.
                        view!!.findViewById<Button>(R.id.no_qr_code_button).setOnClickListener {
                            loadQrCode()
                        }
                    }

                } else {
                    // Display NoQRCodeLogin
                    view!!.findViewById<View>(R.id.no_qr_code_text).show()
                    view!!.findViewById<TextView>(R.id.no_qr_code_text).setText(R.string.match_contacts_no_qr_code_text)

                    view!!.findViewById<View>(R.id.no_qr_code_button).show()
                    view!!.findViewById<Button>(R.id.no_qr_code_button).setText(R.string.match_contacts_no_qr_code_button)
                    view!!.findViewById<Button>(R.id.no_qr_code_button).setOnClickListener {
                        // When not logged in, the button leads to the profile settings page
                        // instead of a retry.
                        val settingsPage = pageManager.profileSettingsPageItemBuilder.build()
                        settingsPage.open()
                    }
                }
            } finally {
                // Runs whichever branch was taken, and also when it throws, so the spinner never
                // stays visible after a load.
                view!!.findViewById<View>(R.id.progress_bar).hide()
            }
        }
    }

    private fun showQrCode(qrCodeContent: String) {
        // Drawn after layout so that the image view has its final width
        view!!.findViewById<ImageView>(R.id.fragment_match_contacts_qr_code_image).post {
            drawQrCode(qrCodeContent)
        }
    }

    private fun drawQrCode(qrCodeContent: String) {
        // The posted runnable can run after the fragment's view is gone, so drawing stops here in
        // that case.
        if (view?.findViewById<ImageView>(R.id.fragment_match_contacts_qr_code_image) == null) {
            return
        }
        try {
            view!!.findViewById<View>(R.id.description).show()
            view!!.findViewById<View>(R.id.qrCodeOnly).show()

            view!!.findViewById<TextView>(R.id.description).setOnClickListener {
                val ticketPage = pageManager.ticketWalletPageItemBuilder.build()
                ticketPage.open()
            }

            view!!.findViewById<View>(R.id.qr_code_layout).show()
            // The width is used for both sides, giving a square code. A width of 600 yields a
            // 600×600 matrix and 360,000 setPixel calls.
            val width = view!!.findViewById<ImageView>(R.id.fragment_match_contacts_qr_code_image).width
            val bitMatrix = qrCodeGenerator.encode(
                    qrCodeContent,
                    BarcodeFormat.QR_CODE,
                    width,
                    width)
            // RGB_565 is enough because only black and white are written.
            val qrCodeBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.RGB_565)
            for (x in 0 until width)
                for (y in 0 until width)
                    qrCodeBitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)

            view!!.findViewById<ImageView>(R.id.fragment_match_contacts_qr_code_image).setImageBitmap(qrCodeBitmap)

            // Without a stored profile the method returns after the code is drawn, leaving the
            // name and position texts as they were.
            val profile = App.component.getMessenger().loadProfile() ?: return
            view!!.findViewById<TextView>(R.id.fragment_match_contacts_person_name).text = profile.firstName + " " + profile.lastName
            view!!.findViewById<TextView>(R.id.fragment_match_contacts_position_and_company).text = TextFormatter.formatPositionAndCompany(profile)
        } catch (e: WriterException) {
            Log.e("MatchQRCode", "unable to draw qr code", e)
            view!!.findViewById<View>(R.id.qr_code_layout).hide()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a load that is still in flight when the fragment is destroyed.
        cancel()
    }
}

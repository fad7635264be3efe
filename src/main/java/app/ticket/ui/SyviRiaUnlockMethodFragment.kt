/*
 * Lets the user unlock tickets for ticketId, either by opening a QR scanner page or by picking an
 * image and decoding a barcode from it on the device. Decoded text goes to handleResult, which
 * sends the ticket id and that text to the backend through a coroutine on this fragment's own
 * scope. On success, each unlocked ticket is saved to the session store and its options to the
 * ticket database, and a success dialog then finishes the activity. Image, decode and backend
 * errors are shown through showErrorDialog, and onDestroy cancels the scope, which stops any
 * unlock still running.
 */
package app.ticket.ui

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import app.binding.ScreenBinding
import app.content.BasePageFragment
import core.AppModule
import logging.createLoggingScope
import app2.R
import app.ticket.TicketDatabase
import app.ticket.TicketSession
import de.elmenex.messeapp.core.tools.CoreUtils.dpToPx
import app.util.hide
import app.util.show
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.data.UnlockSyviRiaDialogActionButton
import de.elmenex.messeapp.core.match.data.UnlockSyviRiaResponse
import de.elmenex.messeapp.core.tools.ActionHandler
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.tools.LinkType
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@EFragment(resName = "fragment_ticket_guard_unlock_method")
open class SyviRiaUnlockMethodFragment : BasePageFragment(), CoroutineScope {
    companion object {
        private const val TAG = "SyviRiaUnlockMethod"
    }

    /**
     * When null, the scan button does nothing and handleResult skips the backend call, but the
     * progress bar is still shown and hidden.
     */
    @FragmentArg
    @JvmField
    protected var ticketId: String? = null

    private lateinit var viewBinding: ScreenBinding
    /**
     * coroutineContext below delegates to this scope, so every launch in this class runs on it and
     * is stopped by cancel() in onDestroy.
     */
    private val scope = createLoggingScope(TAG)

    override val coroutineContext
        get() = scope.coroutineContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // viewBinding is lateinit, so reading it before this line runs throws.
        viewBinding = ScreenBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.headerBinding.let {
            // styleButton casts the button background to StateListDrawable, so the layout must
            // give both buttons such a background or this throws ClassCastException.
            it.scanButton.styleButton(R.color.scanButton)
            it.scanButton.setOnClickListener {
                ticketId?.let { id ->
                    pageManager.syviRiaUnlockQRCodeScannerPageItem().setSyviRiaId(id).build().openPage()
                }
            }
        }
        viewBinding.footerBinding.let {
            it.pickImageButton.styleButton(R.color.pickImageButton)
            it.pickImageButton.setOnClickListener { startPickFileForResult() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }

    /**
     * Activity-result launchers must be registered before the fragment reaches the created state,
     * which is why this is done in a field initializer.
     */
    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) {
        onImagePickedResult(it)
    }

    /**
     * With GetContent, the callback receives a null Uri when the user backs out of the picker.
     */
    private fun startPickFileForResult() = imagePicker.launch("image/*")

    private fun onImagePickedResult(uri: Uri?) {
        // A null uri means the picker was cancelled, so no dialog is shown.
        if (uri != null) {
            val noImageResponse =
                UnlockSyviRiaResponse.Error(R.string.imageErrorTitle, R.string.imageErrorText)
            val noQrCodeResponse =
                UnlockSyviRiaResponse.Error(R.string.qrCodeErrorTitle, R.string.qrCodeErrorText)
            try {
                // A null bitmap is treated like an unreadable file and shows the image error
                // rather than the QR error.
                CoreUtils.decodeScaledBitmap(uri, 2_000_000, false)?.let {
                    val w = it.width
                    val h = it.height
                    // There is one packed ARGB int per pixel, so a 1000 by 1500 bitmap needs
                    // 1,500,000 entries.
                    val pixels = IntArray(w * h)
                    it.getPixels(pixels, 0, w, 0, 0, w, h)
                    // Only the copied pixel array is used after this, so the bitmap's memory is
                    // released early.
                    it.recycle()
                    // The pixels are turned into luminance, then HybridBinarizer thresholds them
                    // to black and white; MultiFormatReader tries every supported barcode format,
                    // not only QR.
                    val source = RGBLuminanceSource(w, h, pixels)
                    val bitmap2 = BinaryBitmap(HybridBinarizer(source))
                    val reader = MultiFormatReader()
                    try {
                        // decode normally throws NotFoundException when no code is found, so the
                        // null branch and the catch below both lead to the same QR error.
                        reader.decode(bitmap2)?.let {
                            Log.i(TAG, "The content of the QR image is: " + it.text)
                            handleResult(it.text)
                        } ?: run {
                            Log.e(TAG, "could not decode QR code from image '$uri'")
                            showErrorDialog(noQrCodeResponse)
                        }
                    } catch (e: NotFoundException) {
                        Log.e(TAG, "error decoding QR code", e)
                        showErrorDialog(noQrCodeResponse)
                    }
                } ?: run {
                    Log.e(TAG, "could not read image from uri '$uri'")
                    showErrorDialog(noImageResponse)
                }
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "cannot open image '$uri'", e)
                showErrorDialog(noImageResponse)
            }
        }
    }

    private fun handleResult(result: String) {
        launch {
            try {
                // Because the hide is in finally, the progress bar disappears even if the call
                // throws or the coroutine is cancelled.
                viewBinding.progressBar.root.show()
                ticketId?.let {
                    // use closes the database after the whole response is handled, including the
                    // session writes nested inside.
                    TicketDatabase.builder().setDataSource(AppModule.MATCH).build().use { ticketData ->
                        BackendHelper.unlockTicket(it, result).also { response ->
                            when (response) {
                                is UnlockSyviRiaResponse.Success -> {
                                    // Each ticket is saved to the session first, and each of its
                                    // options gets that ticket assigned before being saved, which
                                    // links the stored options to their ticket.
                                    TicketSession.builder().setDataSource(AppModule.MATCH).build().use { ticketSession ->
                                        response.unlockedTickets.forEach { (ticket, options) ->
                                            ticketSession.save(ticket)
                                            options.forEach { option ->
                                                option.ticket = ticket
                                                ticketData.save(option)
                                            }
                                        }
                                    }
                                    // The dialog's only button finishes the activity, so the user
                                    // leaves this screen only after confirming.
                                    showMessageDialog(R.string.unlockSuccessTitle, R.string.unlockSuccessText) {
                                        activity.finish()
                                    }
                                }
                                is UnlockSyviRiaResponse.Error -> {
                                    showErrorDialog(response)
                                }
                            }
                        }
                    }
                }
            } finally {
                viewBinding.progressBar.root.hide()
            }
        }
    }

    /**
     * Tints the text, the ripple colour and a 1dp stroke on layer 1 of every two-layer ripple,
     * across all states of the background.
     */
    private fun TextView.styleButton(@ColorRes colorId: Int) {
        val color = activity.getColor(colorId)
        val background = background as StateListDrawable
        setTextColor(color)
        (background.constantState as DrawableContainer.DrawableContainerState?)?.children?.forEach {
            if (it is RippleDrawable && it.numberOfLayers >= 2) {
                it.setColor(ColorStateList.valueOf(color))
                (it.getDrawable(1) as? GradientDrawable)?.setStroke(dpToPx(1f), color)
            }
        }
    }

    private fun showErrorDialog(e: UnlockSyviRiaResponse.Error) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(e.localizedTitle)
            .setMessage(e.localizedText)
        // The first button reads dismiss when there are no extra buttons and cancel otherwise. For
        // example, with two extras the result is cancel as negative, the first extra as positive
        // and the second as neutral; a fourth or later button gets no slot.
        val buttons = mutableListOf<UnlockSyviRiaDialogActionButton>()
        buttons.add(
            UnlockSyviRiaDialogActionButton(
                CoreUtils.getString(
                    when (e.extraDialogButtons.isNullOrEmpty()) {
                        true -> R.string.dismissButton
                        else -> R.string.cancelButton
                    }
                ), LinkType.NONE, null
            )
        )
        e.extraDialogButtons?.let { buttons.addAll(it) }
        // The built-in first button has LinkType.NONE and a null param, so for it the vararg is
        // empty.
        val onClick = { di: DialogInterface, b: UnlockSyviRiaDialogActionButton ->
            di.dismiss()
            ActionHandler.reactOnAction(null, b.actionType, *listOfNotNull(b.actionParam).toTypedArray())
        }
        // buttons are assigned by position: negative, positive, neutral
        buttons.forEachIndexed { idx, b ->
            when (idx) {
                0 -> builder.setNegativeButton(b.localizedTitle) { di, _ -> onClick(di, b) }
                1 -> builder.setPositiveButton(b.localizedTitle) { di, _ -> onClick(di, b) }
                2 -> builder.setNeutralButton(b.localizedTitle) { di, _ -> onClick(di, b) }
            }
        }
        builder
            .setIconAttribute(android.R.attr.dialogIcon)
            .create()
            .apply {
                // Back presses and outside taps are blocked, so the dialog only closes through one
                // of its buttons.
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    private fun showMessageDialog(
        @StringRes titleId: Int,
        @StringRes messageId: Int,
        onDismiss: () -> Unit,
    ) {
        // The message text goes through CoreUtils.resResolveStringReferences rather than being set
        // directly by id.
        AlertDialog.Builder(activity)
            .setTitle(titleId)
            .setMessage(CoreUtils.resResolveStringReferences(messageId))
            .setNegativeButton(R.string.dismissButton) { d, _ ->
                d.dismiss()
                // onDismiss runs after the dialog is dismissed, so finishing the activity does not
                // leave the dialog attached.
                onDismiss()
            }
            .setIconAttribute(android.R.attr.dialogIcon)
            .create()
            .apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
    }
}

/*
 * Hosts a QR-only ZXing scanner inside a page fragment, keeps it behind the camera permission and
 * hands decoded text to subclasses. The lifecycle drives it: onStart requests the permission if it
 * is missing, onResume starts the camera when it is held, onPause stops the camera and onDestroy
 * cancels the coroutine scope. A permission result either starts the camera or shows the camera
 * group with its settings button. Decoded text is posted to the main thread as onQrResult, and
 * subclasses call resumeScanning to register the handler again and resume the preview.
 */
package app.qrcode

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.content.BasePageFragment
import logging.createLoggingScope
import app.util.hide
import app.util.show
import app2.App
import app2.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.dm7.barcodescanner.zxing.ZXingScannerView
import permissions.PermissionCallback

abstract class BaseQrScannerFragment : BasePageFragment(), ZXingScannerView.ResultHandler, PermissionCallback, CoroutineScope {
    /**
     * coroutineContext delegates to this scope, so launch calls here and in subclasses run in it
     * until onDestroy cancels it.
     */
    private val scope = createLoggingScope(logTag)
    private var pageTitle: String? = null

    private var scannerView: ZXingScannerView? = null
    private var cameraGroup: ViewGroup? = null
    private var permissionButton: Button? = null
    private var infoGroup: ViewGroup? = null
    private var dontShowButton: Button? = null
    private var cameraView: View? = null

    protected abstract fun shouldShowInfo(): Boolean

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The title stays null when the argument is absent.
        pageTitle = arguments?.getString("pi_pageTitle")
        val view = inflater.inflate(R.layout.qrScannerFragment, container, false)
        scannerView = view.findViewById(R.id.scannerView)
        val list = ArrayList<BarcodeFormat>()
        list.add(BarcodeFormat.QR_CODE)
        // Only QR codes are decoded; other barcode formats are ignored.
        scannerView?.setFormats(list)
        cameraGroup = view.findViewById(R.id.cameraGroup)
        permissionButton = view.findViewById<Button>(R.id.permissionButton)?.apply {
            setOnClickListener { onSettingsButtonClick(it) }
        }
        infoGroup = view.findViewById(R.id.infoGroup)
        dontShowButton = view.findViewById<Button>(R.id.dontShowButton)?.apply {
            setOnClickListener(::onDontShowAgain)
        }

        // Both groups start hidden. The camera group appears only after a denied or cancelled
        // request, and the info group appears only from startCamera.
        cameraGroup?.hide()
        infoGroup?.hide()

        cameraView = view.findViewById(R.id.cameraView)
        return view
    }

    protected open fun onDontShowAgain(view: View) {}

    override fun getPageTitle(): CharSequence? = pageTitle

    private fun onSettingsButtonClick(view: View?) {
        openAppSettings()
    }

    private fun openAppSettings() {
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI opens this app's details page, where a denied camera permission can be
        // granted.
        val uri = Uri.fromParts("package", pageActivity.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine still running in the scope, including backend fetches launched
        // by subclasses.
        cancel()
    }

    override fun onPause() {
        super.onPause()
        launch(Dispatchers.Main) {
            scannerView?.stopCamera()
        }
    }

    override fun onStart() {
        super.onStart()
        requestCameraPermission()
    }

    private fun requestCameraPermission() {
        with(App.component.tracker) {
            // The callback is registered only when a request is made and is removed in both result
            // callbacks.
            if (!hasPermission(Manifest.permission.CAMERA)) {
                addCallback(this@BaseQrScannerFragment)
                requestPermissions(Manifest.permission.CAMERA)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    private fun startCamera() {
        with(App.component.tracker) {
            // Without permission this returns early, and a later grant calls it again from
            // onPermissionsResult; onResume follows onStart, so on first use the camera starts
            // from that callback.
            if (!hasPermission(Manifest.permission.CAMERA)) return
        }
        // Hiding the camera group removes the permission button once access is granted.
        cameraGroup?.hide()
        if (shouldShowInfo()) {
            infoGroup?.show()
        }
        scannerView?.setResultHandler(this)
        launch(Dispatchers.Main) { scannerView?.startCamera() }
    }

    override fun onPermissionsResult(grantedPermissions: Set<String>, deniedPermissions: Set<String>) {
        App.component.tracker.removeCallback(this)
        val cameraPermitted = grantedPermissions.contains(Manifest.permission.CAMERA)
        if (cameraPermitted) {
            startCamera()
        } else {
            cameraGroup?.show()
            infoGroup?.hide()
        }
    }

    override fun onPermissionRequestCancelled() {
        App.component.tracker.removeCallback(this)
        cameraGroup?.show()
        infoGroup?.hide()
    }

    protected abstract fun onQrResult(qrContent: String)

    override fun handleResult(rawResult: Result) {
        val content = rawResult.text
        // Posted to the main looper so onQrResult, which touches views and shows dialogs, runs on
        // the main thread.
        Handler(Looper.getMainLooper()).post { onQrResult(content) }
    }

    protected fun resumeScanning() {
        // Passes this fragment again as the result handler.
        scannerView?.resumeCameraPreview(this@BaseQrScannerFragment)
    }

    protected fun getInfoGroup() = infoGroup

    protected fun getCameraView() = cameraView

    companion object {
        private val TAG = "QRCodeScannerFragment"
    }

    protected val logTag get() = TAG
}

/*
 * Page item that shows an ActionHandlerQrFragment and registers under the QR-code-scanner screen
 * path of AnalyticsTracker; Dagger creates it through the injectable no-argument constructor.
 */
package pageitems;

import androidx.fragment.app.Fragment;

import app.action.PageItem;

import app.qrcode.ActionHandlerQrFragment;

import de.elmenex.messeapp.core.AnalyticsTracker;

import javax.inject.Inject;

public class QrCodeScannerScreen extends PageItem {

    @Inject
    QrCodeScannerScreen() {
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.QR_CODE_SCANNER.toString();
    }

    @Override
    protected Fragment buildFragment() {
        return new ActionHandlerQrFragment();
    }
}

/*
 * Page item that shows a SyviRiaUnlockFragment, names HomeAsUpActivity_ as its activity class, and
 * registers under the QR-code-scanner analytics path.
 */
package pageitems;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.action.PageItem;

import de.elmenex.messeapp.core.activities.HomeAsUpActivity_;

import app.qrcode.SyviRiaUnlockFragment;

import de.elmenex.messeapp.core.AnalyticsTracker;

import de.elmenex.messeapp.core.activities.BaseActivity;

import javax.inject.Inject;

public class SyviRiaScannerScreen extends PageItem {

    @Inject
    SyviRiaScannerScreen() {
    }

    @Override
    protected String getRegistrationKey() {
        // This is the same key that QrCodeScannerScreen returns, so the two screens share one
        // registration key.
        return AnalyticsTracker.ScreenPath.QR_CODE_SCANNER.toString();
    }

    @Nullable
    @Override
    protected Class<? extends BaseActivity> getActivityClass() {
        return HomeAsUpActivity_.class;
    }

    @Override
    protected Fragment buildFragment() {
        return new SyviRiaUnlockFragment();
    }
}

/*
 * Builds QrCodeScannerScreen items through PageItemBuilder, using the screen provider passed in at
 * construction and taking the default title from the QR_CODE_SCANNER_TITLE string resource.
 */
package pageitems;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class QrCodeScannerBuilder extends PageItemBuilder<QrCodeScannerBuilder, QrCodeScannerScreen> {

    @Inject
    QrCodeScannerBuilder(Provider<QrCodeScannerScreen> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.QR_CODE_SCANNER_TITLE);
    }

    @NonNull
    @Override
    public QrCodeScannerScreen build() {
        return super.build();
    }
}

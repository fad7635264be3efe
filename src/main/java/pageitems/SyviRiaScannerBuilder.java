/*
 * Builds SyviRiaScannerScreen items through PageItemBuilder, defaulting the title to the
 * TICKET_GUARD_SCANNER_TITLE string and, each time build() runs, attaching the id given to
 * setSyviRiaId as an extra parameter.
 */
package pageitems;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Provider;

public class SyviRiaScannerBuilder extends PageItemBuilder<SyviRiaScannerBuilder, SyviRiaScannerScreen> {
    /**
     * Read only in build(). It stays null unless setSyviRiaId is called first.
     */
    private String syviRiaId;

    @Inject
    SyviRiaScannerBuilder(Provider<SyviRiaScannerScreen> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.TICKET_GUARD_SCANNER_TITLE);
    }

    @NonNull
    @Override
    public SyviRiaScannerScreen build() {
        SyviRiaScannerScreen unlockScreen = super.build();
        // A new map is made on each build with a single key; since the id field persists on the
        // builder, calling build() twice puts the same id on both screens.
        HashMap<String, String> params = new HashMap<>();
        params.put("TICKET_GUARD_ID_PARAM", syviRiaId);
        unlockScreen.putExtraParams(params);
        return unlockScreen;
    }

    public SyviRiaScannerBuilder setSyviRiaId(String syviRiaId) {
        this.syviRiaId = syviRiaId;
        return this;
    }
}

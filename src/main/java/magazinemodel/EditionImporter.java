package magazinemodel;

import core.AppModule;

import java.util.ArrayList;
import java.util.EnumSet;

import model.Edition;

/**
 * Imports the edition list of the magazine into the topic realm. An edition that is already
 * stored keeps its local path, so a downloaded package stays installed.
 */
public final class EditionImporter extends MagazineImporter {

    private EditionImporter() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Stores the edition, or updates the row with its id, and returns the stored instance.
     */
    public Edition importEdition(Edition edition) {
        Edition stored = realm.where(Edition.class).equalTo("realmId", edition.getId()).findFirst();
        if (stored != null && edition.getLocalPath() == null) {
            edition.setLocalPath(stored.getLocalPath());
        }
        EnumSet<AppModule> sources = AppModule.fromFlags(stored != null ? stored.getFlags() : edition.getFlags());
        if (mode != null) {
            sources.add(mode);
        }
        edition.setFlags(AppModule.toFlags(sources));
        edition.setConfirmed(true);
        return realm.copyToRealmOrUpdate(edition);
    }

    @Override
    void unconfirmAll() {
        for (Edition edition : realm.where(Edition.class).findAll()) {
            edition.setConfirmed(false);
        }
    }

    @Override
    void deleteUnconfirmed() {
        for (Edition edition : new ArrayList<>(realm.where(Edition.class).equalTo("confirmed", false).findAll())) {
            edition.deleteFromRealm();
        }
    }

    public static final class Builder extends MagazineImporter.Builder<EditionImporter, Builder> {
        private Builder() {
            super(new EditionImporter());
        }
    }
}

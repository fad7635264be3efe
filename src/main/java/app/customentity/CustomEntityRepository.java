package app.customentity;

import app2.App;

import app.error.DataSourceException;

import core.AppModule;
import core.Closeable2;
import app.core.RepositoryBuilder;
import app.core.BaseDetailFragment;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import app.realm.ContactRecord;

import app.realm2.UserContentType;

import org.jetbrains.annotations.Contract;

/**
 * Repository for {@link CustomEntity}s: saving them, setting their confirmed state and keeping track of their
 * data sources. Instances are created via {@link #builder()}.
 */
public final class CustomEntityRepository implements Closeable2, BaseDetailFragment<CustomEntity, ContactRecord> {

    /**
     * True only when build() opened the realm itself; close() closes just those, so realms passed
     * in through the builder stay with their owner.
     */
    private Realm defaultRealm;
    private boolean closesDefaultRealm;

    private Realm customEntityRealm;
    private boolean closesCustomEntityRealm;

    /**
     * May be null: then setConfirmedInQuery touches every entity, confirmEntities requires each
     * entity to already carry a data source, and collectUnconfirmed throws.
     */
    private AppModule dataSource;

    /**
     * Performs a transaction on a {@link RealmQuery} of {@link CustomEntity}s, where it sets every
     * {@link CustomEntity} that carries the repository's data source (all of them if none is set) to the
     * assigned confirmed state
     *
     * @param query the query where the {@link CustomEntity}s will be selected from
     * @param confirmed the confirmed value that every filtered {@link CustomEntity} will be assigned
     * @param transactionRealm the realm where the transaction will be performed in
     */
    private void setConfirmedInQuery(final RealmQuery<CustomEntity> query, final boolean confirmed, final Realm transactionRealm) {
        for (CustomEntity entity : query.findAll()) {
            if (dataSource == null || getDataSources(entity).contains(dataSource)) { // only confirm those with the repository's data source
                entity.confirmed = confirmed;
            }
        }
    }

    /**
     * Overwrites the stored flags with exactly ds; nothing is merged with the previous set.
     */
    private static void storeDataSources(CustomEntity entity, EnumSet<AppModule> ds, Realm r) {
        entity.dataSourceFlags = AppModule.toFlags(ds);
    }

    /**
     * Checks and mutates each entity in turn, so when an exception is thrown the earlier entities
     * are already confirmed and carry the data source.
     */
    private void confirmEntities(Collection<CustomEntity> entities) {
        for (CustomEntity entity : entities) {
            if (dataSource == null && getDataSources(entity).isEmpty()) {
                throw new DataSourceException("there is no data source specified for the given CustomEntity: " + entity.getId());
            }
            // With no repository data source this returns without change, keeping the entity's
            // existing sources.
            addDataSource(entity, dataSource);

            entity.confirmed = true;
        }
    }

    /**
     * A null entity or data source leaves the entity unchanged.
     */
    private void removeDataSource(CustomEntity entity, AppModule datasource) {
        if (entity == null || datasource == null) {
            return;
        }

        EnumSet<AppModule> ds = getDataSources(entity);
        ds.remove(datasource);
        // The changed set only takes effect once it is written back as flags.
        setDataSources(entity, ds);
    }

    private void setConfirmedInTransaction(CustomEntity entity, boolean confirmed) {
        // The lambda runs directly on defaultRealm when isInTransaction() is true and is handed to executeTransaction
        // otherwise; setConfirmed, setDataSources and collectUnconfirmed follow the same rule.
        Realm.Transaction transaction = r -> applyConfirmed(entity, confirmed, r);
        if (defaultRealm.isInTransaction()) {
            transaction.execute(defaultRealm);
        } else {
            defaultRealm.executeTransaction(transaction);
        }
    }

    /**
     * A null entity or data source leaves the entity unchanged; adding a source already present
     * keeps the set as it was.
     */
    private void addDataSource(CustomEntity entity, AppModule datasource) {
        if (entity == null || datasource == null) {
            return;
        }

        EnumSet<AppModule> ds = getDataSources(entity);
        ds.add(datasource);
        setDataSources(entity, ds);
    }

    /**
     * @return builder instance, to build a repository instance
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Performs a transaction, where the repository's data source is removed from all unconfirmed items and
     * those left without any data source are collected
     *
     * @param query the {@link RealmQuery} from where the unconfirmed {@link CustomEntity}s will be selected
     * @param output the {@link List} where the unconfirmed {@link CustomEntity}s will be added to
     * @param transactionRealm the {@link Realm} when the transaction will be performed in
     */
    private void collectUnconfirmedData(final RealmQuery<CustomEntity> query, final List<CustomEntity> output, final Realm transactionRealm) {
        // Only entities with confirmed == false are visited; confirmed ones keep all their data
        // sources.
        for (CustomEntity entity : query.equalTo("confirmed", Boolean.FALSE).findAll()) {
            removeDataSource(entity, this.dataSource);
            EnumSet<AppModule> dataSources = getDataSources(entity);
            // Entities that still carry another data source stay in the realm, unconfirmed.
            if (dataSources.isEmpty()) {
                // the caller receives an unmanaged copy
                output.add(transactionRealm.copyFromRealm(entity, 0));
                // The copy above is taken before deleteFromRealm() is called on the entity, so the output still
                // holds its data.
                entity.deleteFromRealm();
            }
        }
    }

    /**
     * Applies the confirmed value to the assigned {@link CustomEntity}
     *
     * @param entity the {@link CustomEntity} which will have the state changed
     * @param confirmed the confirmed state that the {@link CustomEntity} will be applied to
     * @param transactionRealm the {@link Realm} in which the transaction will be executed
     */
    private static void applyConfirmed(final CustomEntity entity, final boolean confirmed, final Realm transactionRealm) {
        entity.confirmed = confirmed;
    }

    @Contract("null -> null")
    public List<CustomEntity> saveAll(Collection<CustomEntity> customEntities) {
        if (customEntities == null) {
            return null;
        }

        // True only if this call began the transaction; then it alone calls w() and, in the
        // finally block, a(), leaving an outer caller's transaction to that caller.
        boolean shouldCommit = false;
        if (!defaultRealm.isInTransaction()) {
            shouldCommit = true;
            defaultRealm.beginTransaction();
        }
        try {
            // Runs before copyToRealmOrUpdate, so a DataSourceException is thrown before any entity is passed to
            // copyToRealmOrUpdate; the passed entities themselves are modified.
            confirmEntities(customEntities);

            List<CustomEntity> storedEntities = defaultRealm.copyToRealmOrUpdate(customEntities);

            if (shouldCommit) {
                defaultRealm.commitTransaction();
            }
            return storedEntities;
        } finally {
            if (shouldCommit && defaultRealm.isInTransaction()) {
                defaultRealm.cancelTransaction();
            }
        }
    }

    @Contract("null -> null")
    public CustomEntity save(final CustomEntity customEntity) {
        if (customEntity == null) {
            return null;
        }
        List<CustomEntity> entityList = saveAll(Collections.singleton(customEntity));
        // Null when the input was null or nothing came back, otherwise the single stored entity.
        return entityList != null && !entityList.isEmpty() ? entityList.get(0) : null;
    }

    /**
     * Returns null when no entity has this realmId; a found entity is also set confirmed as a side
     * effect of the lookup.
     */
    public CustomEntity findByRealmId(String realmId) {
        CustomEntity entity = defaultRealm.where(CustomEntity.class)
                .equalTo("realmId", realmId)
                .findFirst();

        if (entity != null) {
            setConfirmedInTransaction(entity, true);
        }

        return entity;
    }

    /**
     * Sets all {@link CustomEntity}s to the selected confirmed state
     *
     * @param confirmed the confirmed state the {@link CustomEntity} will be set to
     */
    public void setAllConfirmed(boolean confirmed) {
        setConfirmed(confirmed, defaultRealm.where(CustomEntity.class));
    }
    /**
     * Sets the {@link CustomEntity}s of the query to the given confirmed state within a transaction
     */
    public void setConfirmed(final boolean confirmed, final RealmQuery<CustomEntity> query) {
        Realm.Transaction transaction = r -> setConfirmedInQuery(query, confirmed, r);
        if (defaultRealm.isInTransaction()) {
            transaction.execute(defaultRealm);
        } else {
            defaultRealm.executeTransaction(transaction);
        }
    }
    public void setDataSources(CustomEntity entity, EnumSet<AppModule> ds) {
        Realm.Transaction transaction = r -> storeDataSources(entity, ds, r);
        if (defaultRealm.isInTransaction()) {
            transaction.execute(defaultRealm);
        } else {
            defaultRealm.executeTransaction(transaction);
        }
    }
    public EnumSet<AppModule> getDataSources(CustomEntity entity) {
        return AppModule.fromFlags(entity.dataSourceFlags);
    }
    @Override
    public ContactRecord contactRecordFor(String customEntityId) {
        boolean shouldCommit = false;
        if (!customEntityRealm.isInTransaction()) {
            shouldCommit = true;
            customEntityRealm.beginTransaction();
        }
        try {
            final UserContentType cet = UserContentType.CUSTOM_ENTITY;

            final String realmId = cet.name() + "/" + customEntityId;
            ContactRecord convertedRecord = customEntityRealm.where(ContactRecord.class).equalTo("realmId", realmId)
                                                            .findFirst();
            // An existing record is reused, so repeated calls for one id return the same record
            // instead of adding another.
            if (convertedRecord == null) {
                convertedRecord = new ContactRecord();
                convertedRecord.setRealmId(realmId);
                convertedRecord.setType(cet);
                convertedRecord.setContentId(customEntityId);
                convertedRecord = customEntityRealm.copyToRealm(convertedRecord);
            }

            // Same ownership rule as saveAll, applied to customEntityRealm.
            if (shouldCommit) {
                customEntityRealm.commitTransaction();
            }
            return convertedRecord;
        } finally {
            if (shouldCommit && customEntityRealm.isInTransaction()) {
                customEntityRealm.cancelTransaction();
            }
        }
    }

    /**
     * Closes the {@link Realm} instances that were opened by the builder itself
     */
    @Override
    public void close() {
        if (closesDefaultRealm) {
            defaultRealm.close();
        }
        if (closesCustomEntityRealm) {
            customEntityRealm.close();
        }
    }

    @Override
    public ContactRecord contactRecordFor(CustomEntity customEntity) {
        // The record is keyed by the entity's realmId, not by its id from getId().
        return contactRecordFor(customEntity.realmId);
    }

    /**
     * @return the {@link Realm} in which the {@link ContactRecord}s are kept
     */
    public Realm getCustomEntityRealm() {
        return customEntityRealm;
    }
    /**
     * @return the unconfirmed {@link CustomEntity}s that are left without any data source
     */
    public List<CustomEntity> getUnconfirmedEntities() {
        return collectUnconfirmed(defaultRealm.where(CustomEntity.class));
    }
    /**
     * Removes the repository's data source from all unconfirmed {@link CustomEntity}s which can be reached with
     * the assigned {@link RealmQuery} and collects those left without any data source
     *
     * @return a list of filtered {@link CustomEntity}s which can be reached from the Query
     */
    public List<CustomEntity> collectUnconfirmed(final RealmQuery<CustomEntity> query) {
        // Checked before any transaction starts, so no entity is changed when this throws.
        if (dataSource == null) {
            throw new DataSourceException("handleUnconfirmedData needs a data source");
        }

        final List<CustomEntity> unconfirmedEntities = new ArrayList<>();

        Realm.Transaction transaction = r -> collectUnconfirmedData(query, unconfirmedEntities, r);
        if (defaultRealm.isInTransaction()) {
            transaction.execute(defaultRealm);
        } else {
            defaultRealm.executeTransaction(transaction);
        }

        return unconfirmedEntities;
    }

    private CustomEntityRepository() {
    }

    /**
     * Builder for {@link CustomEntityRepository}; calling {@link #setDataSource(AppModule)} is optional.
     */
    public static final class Builder implements RepositoryBuilder<Builder, CustomEntityRepository, Realm> {
        /**
         * build() returns this one instance, so repeated build() calls share the same repository.
         */
        private CustomEntityRepository repository;

        @Override
        public CustomEntityRepository build() {
            // Only realms not supplied through the setters are opened here and marked to be closed
            // by the repository.
            if (repository.defaultRealm == null) {
                RealmConfiguration config = App.getComponent()
                                               .getRealmConfig();
                repository.defaultRealm = Realm.getInstance(config);
                repository.closesDefaultRealm = true;
            }
            if (repository.customEntityRealm == null) {
                RealmConfiguration config = App.getComponent()
                                               .getUserContentRealmConfig();
                repository.customEntityRealm = Realm.getInstance(config);
                repository.closesCustomEntityRealm = true;
            }

            return repository;
        }

        /**
         * optional parameter
         * if not specified, every saved entity must already carry a data source
         * @param dataSource {@link AppModule}
         * @return builder instance
         */
        public Builder setDataSource(AppModule dataSource) {
            repository.dataSource = dataSource;
            return this;
        }

        @Override
        public Builder setRealm(Realm defaultRealm) {
            repository.defaultRealm = defaultRealm;
            return this;
        }

        @Override
        public Builder setMetaRealm(Realm customEntityRealm) {
            repository.customEntityRealm = customEntityRealm;
            return this;
        }

        private Builder() {
            repository = new CustomEntityRepository();
        }
    }
}

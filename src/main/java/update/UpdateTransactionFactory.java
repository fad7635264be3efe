/*
 * Builds UpdateTransaction instances for dependency injection. get pulls an UpdateManager and a
 * DownloadFilesTask from the providers on each call and constructs a new transaction, while the
 * static helpers create the factory or build a transaction directly.
 */
package update;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.download.DownloadFilesTask;

public final class UpdateTransactionFactory implements Factory<UpdateTransaction> {
    private final Provider<UpdateManager> providerConfig;

    private final Provider<DownloadFilesTask> providerStore;

    public UpdateTransactionFactory(
            Provider<UpdateManager> providerConfig, Provider<DownloadFilesTask> providerStore) {

        this.providerConfig = providerConfig;
        this.providerStore = providerStore;
    }

    @Override
    public UpdateTransaction get() {
        // Each call yields a new transaction, so flags and sections are never shared between
        // calls.
        return newInstance(providerConfig.get(), providerStore.get());
    }

    public static UpdateTransactionFactory create(Provider<UpdateManager> providerConfig, Provider<DownloadFilesTask> providerStore) {
        return new UpdateTransactionFactory(providerConfig, providerStore);
    }

    public static UpdateTransaction newInstance(UpdateManager config, DownloadFilesTask store) {
        return new UpdateTransaction(config, store);
    }
}

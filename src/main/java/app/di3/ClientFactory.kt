/*
 * Base factory whose createClient returns no key-value lookup. Subclasses can override it to build
 * one from an HTTP client and context.
 */
package app.di3

import android.content.Context
import okhttp3.OkHttpClient
import app.lookup.KeyValueLookup
import app2.StorageConfig
import javax.inject.Provider

open class ClientFactory(topic: StorageConfig) {

    /**
     * Returns no lookup by default.
     */
    protected open fun createClient(
        httpClient: OkHttpClient,
        contextProvider: Provider<Context>
    ): KeyValueLookup? {

        return null
    }
}

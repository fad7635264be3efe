/*
 * Synchronises news items for one news source. syncNews fetches them with the device JWT, and when
 * the content is new it unbinds existing news, imports the payload and commits, all through the
 * NewsParser helpers. The injected webservice must be set before syncNews runs, and init hands
 * this object to App.component at construction. The companion sync always forces a parse, and
 * stores are closed on every exit.
 */
package app.news

import android.util.Log
import preferences.PreferenceStore
import app.util.isModified
import app.util.storeEtag
import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.JsonWebservice
import io.realm.Realm
import javax.inject.Inject
import news.NewsSource

class TwitterNewsUpdater(realm: Realm, newsSource: NewsSource) : NewsParser(realm, newsSource) {

    @Inject
    lateinit var jsonWebservice: JsonWebservice

    private val tag = javaClass.simpleName

    init {
        App.component.registerHandlerG(this)
    }

    override fun syncNews(skipNotModifiedCheck: Boolean): Boolean {
        try {
            // Without a stored JWT nothing is requested and the sync reports false.
            val jwt = PreferenceStore.getString("jwt_app_device") ?: return false
            val url = newsSource.url.replace("{\$environmentKind}", CoreUtils.getEnvironment())
            val response = this.jsonWebservice.twitterNews(jwt, url).execute()
            val statusCode = CoreUtils.getEffectiveId(response.raw())

            if (statusCode == 403) {
                Log.w(tag, "webservice not available: $url")
                return true
            }

            // only parse if server send modified content
            if (!response.raw().isModified() && !skipNotModifiedCheck) {
                Log.i(tag, "skip unmodified webservice: $url")
                response.raw().storeEtag()
                return true
            }
            val payload = response.body() ?: return false

            unbindExistingNews()
            importNewsItems(payload)
            commitStores()
            // The ETag is stored only after commitStores succeeds. If importing or committing
            // throws, no new ETag is recorded for this response.
            response.raw().storeEtag()
            return true
        } catch (t: Throwable) {
            Log.e(tag, "failed", t)
            return false
        } finally {
            // Runs after both successful and failed syncs, including the early true returns.
            closeStores()
        }
    }

    companion object {
        /**
         * Passes true, so content is parsed even when the server reports it unmodified.
         */
        fun sync(realm: Realm, newsSource: NewsSource): Boolean {
            return TwitterNewsUpdater(realm, newsSource)
                    .syncNews(true)
        }
    }
}

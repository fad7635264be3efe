/*
 * Downloads the list of news sources from the JSON webservice and stores each usable entry through
 * a NewsSourceRepository bound to the given Realm. updateNewsSources drives the flow: it removes
 * the native source, fetches, honours the not-modified check, passes the stored non-native sources
 * to setRead with false, and then hands the payload to storeNewsSources. storeNewsSources filters
 * each entry and saves the rest. The injected fields must be filled before updateNewsSources runs,
 * and init passes this object to App.component at construction.
 */
package app.news

import android.util.Log
import core.AppModule
import app.util.isModified
import app.util.storeEtag
import app2.App
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.update.json.NewsSourceJson
import io.realm.Realm
import java.util.Locale
import javax.inject.Inject
import news.NewsSource
import news.NewsSourceRepository

class NewsSourceUpdater(realm: Realm) {

    @Inject
    lateinit var jsonS3Webservice: JsonS3Webservice

    @Inject
    lateinit var nativeNewsSource: NewsSource

    private val tag = javaClass.simpleName

    private val dataSource = NewsSourceRepository.builder()
            .dataSource(AppModule.NEWS_SOURCE)
            .setRealm(realm)
            .build()

    init {
        App.component.registerListenerD(this)
    }

    /**
     * An entry is skipped with a warning when its id equals the native source id, when its type
     * names no NewsSource.Type2 constant, or when its type is NATIVE. Every other entry is saved
     * with its id, url and type.
     */
    private fun storeNewsSources(newsSources: ArrayList<NewsSourceJson>) {
        for (newsSource in newsSources) {
            if (newsSource.id == this.nativeNewsSource.id) {
                Log.w(tag, "news source id '${newsSource.id}' is reserved for native news")
                continue
            }

            val curNewsSource = NewsSource(newsSource.id)
            curNewsSource.url = newsSource.url

            try {
                // Upper-casing with Locale.ENGLISH keeps the match independent of the device
                // language; for example, native becomes NATIVE and then hits the check below. A
                // name with no matching constant makes valueOf throw IllegalArgumentException,
                // which is caught below.
                curNewsSource.type = NewsSource.Type2.valueOf(newsSource.type.uppercase(Locale.ENGLISH))

                if (curNewsSource.type == NewsSource.Type2.NATIVE) {
                    Log.w(tag, "native news are not supported as news source")
                    continue
                }
                dataSource.saveSource(curNewsSource)
            } catch (e: IllegalArgumentException) {
                Log.w(tag, "unknown news type '${newsSource.type}'. Ignoring news source '${newsSource.id}'")
            }
        }
    }

    fun updateNewsSources(skipNotModifiedCheck: Boolean): Boolean {
        // This runs before the request, so the native source is removed even when the fetch later
        // fails.
        dataSource.deleteSource(nativeNewsSource)

        try {
            val response = jsonS3Webservice.newsSources().execute()
            val statusCode = CoreUtils.getEffectiveId(response.raw())
            // The URL comes from the request of a second newsSources call and is used only in log
            // messages.
            val url = jsonS3Webservice.newsSources().request().url.toString()
            // A 403 is reported as success, so the caller does not treat an unavailable webservice
            // as a failed update.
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
            // The ETag is saved here before the payload is read or stored, so a later failure in
            // storeNewsSources still leaves it recorded.
            response.raw().storeEtag()
            // A null body ends with false, and the finally block still closes the repository.
            val payload = response.body() ?: return false

            val sources = dataSource.realm.where(NewsSource::class.java)
                    .notEqualTo("newsItemTypeName", NewsSource.Type2.NATIVE.name)
            dataSource.setRead(false, sources)

            storeNewsSources(payload.newsSources)
            dataSource.unconfirmedSources
            return true
        } catch (t: Throwable) {
            Log.e(tag, "failed", t)
            return false
        } finally {
            // This runs on every exit, including the early true returns and caught failures, so
            // the repository is closed after each call.
            dataSource.close()
        }
    }

}

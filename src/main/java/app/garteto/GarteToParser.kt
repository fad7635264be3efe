/*
 * Downloads the GarteTo content response and mirrors it into Realm: files, view items and topics
 * are written through three stores that share the constructor's Realm, and entries the response no
 * longer contains are removed afterwards. updateContent drives the run: it skips unchanged
 * responses unless an update is forced, flags all stored entries unconfirmed, saves files before
 * content and topics so their LocalFile references resolve, sweeps unconfirmed entries and local
 * files, and records the ETag. The stores are closed when updateContent returns, and the injected
 * fields must be filled before it runs.
 */
package app.garteto

import android.util.Log
import app.util.isModified
import app.util.storeEtag
import app2.App
import app2.AppSettings
import de.elmenex.messeapp.core.realm.garteto.GarteToViewItemKind
import de.elmenex.messeapp.core.realm.garteto.GarteToViewItemType
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.JsonS3SeriesOfTopicsWebservice
import de.elmenex.messeapp.core.update.json.GarteToContentJson
import de.elmenex.messeapp.core.update.json.GarteToContentWebserviceResponse
import de.elmenex.messeapp.core.update.json.GarteToFilesJson
import de.elmenex.messeapp.core.update.json.GarteToLocalizedJson
import de.elmenex.messeapp.core.update.json.GarteToTopicLocalizedJson
import de.elmenex.messeapp.core.update.json.GarteToTopicsJson
import core.AppModule
import util.IdHasher
import io.realm.Realm
import java.io.File
import javax.inject.Inject
import topics.ContentStore
import topics.TopicStore
import topics.GarteToTopic
import topics.GarteToViewItem
import app.localfile.LocalFile
import app.localfile.LocalFileManager

class GarteToParser(val realm: Realm) {

    @Inject
    lateinit var jsonS3Webservice: JsonS3SeriesOfTopicsWebservice
    @Inject
    lateinit var settings: AppSettings
    /**
     * Prefix for every file download URL; storeFiles appends the filename directly, so any
     * separator must already be part of this value.
     */
    @Inject
    lateinit var backendUrl: String

    private val contentStore: ContentStore
    private val fileStore: LocalFileManager
    private val topicStore: TopicStore

    init {
        contentStore = ContentStore
                .builder()
                .setDataSource(AppModule.FLEX_NAVI)
                .setRealm(realm)
                .build()

        fileStore = LocalFileManager
                .builder()
                .withDataSource(AppModule.FLEX_NAVI)
                .setRealm(realm)
                .build()

        topicStore = TopicStore
                .builder()
                .setDataSource(AppModule.FLEX_NAVI)
                .setRealm(realm)
                .build()

        // Registration follows store construction; the @Inject fields above are lateinit and must
        // be set before updateContent uses them.
        App.component.registerObserver(this)
    }

    private fun closeStores() {
        contentStore.close()
        fileStore.close()
        topicStore.close()
    }

    /**
     * Picks the entry for the configured language, else the "default" entry; a null map or a map
     * with neither key yields null, which leaves the item's localized fields null.
     */
    private fun selectLocalized(map: Map<String, GarteToLocalizedJson>?): GarteToLocalizedJson? {
        if (map == null) return null
        return map[CoreUtils.getLanguageConfig()] ?: map["default"]
    }

    private fun selectLocalizedTopic(map: Map<String, GarteToTopicLocalizedJson>?): GarteToTopicLocalizedJson? {
        if (map == null) return null
        return map[CoreUtils.getLanguageConfig()] ?: map["default"]
    }

    /**
     * Content and topics left unconfirmed are deleted in their stores, and for each unconfirmed
     * file record the file at its relative path under the app files dir is deleted; a failed
     * delete is only logged, never raised.
     */
    private fun deleteStaleFiles() {
        contentStore.deleteUnconfirmed()
        topicStore.deleteUnconfirmed()
        fileStore
                .findAllUnconfirmed()
                .map { File(CoreUtils.getFilesDirPath(), it.path) }
                .filterNot { it.delete() }
                .forEach { Log.w(TAG, "${it.absolutePath} konnte nicht gelöscht werden.") }
    }

    private fun storeContent(array: ArrayList<GarteToContentJson>) {
        array.forEachIndexed { i, it ->
            val item = GarteToViewItem()
            // Position in the response array, so display order follows the server list; it is not
            // part of the hashed id.
            item.sortIndex = i
            item.type = it.type ?: GarteToViewItemType.UNKNOWN
            item.kind = it.kind ?: GarteToViewItemKind.UNKNOWN
            item.topic = it.topic

            val localesEntry = selectLocalized(it.localized)
            item.title = localesEntry?.title
            item.subtitle = localesEntry?.subTitle
            item.infotext = localesEntry?.infotext

            // Icon, image and file are looked up by realmId among stored LocalFiles, so storeFiles
            // must have run first; an unknown id leaves the field null.
            it.icon?.let {
                item.icon = realm.where(LocalFile::class.java).equalTo("realmId", it).findFirst()
            }
            it.image?.let {
                item.image = realm.where(LocalFile::class.java).equalTo("realmId", it).findFirst()
            }
            localesEntry?.file?.let {
                item.file = realm.where(LocalFile::class.java).equalTo("realmId", it).findFirst()
            }
            // The id is derived from the fields, not supplied by the server: null parts appear as
            // "null" in the string, and two entries with identical fields hash to the same
            // realmId.
            val id = "${it.type}${it.kind}${it.topic}${item.title}${item.subtitle}${item.infotext}${localesEntry?.file}"
            item.realmId = IdHasher.hash(id)
            contentStore.save(item)
        }
    }

    private fun storeFiles(array: ArrayList<GarteToFilesJson>) {
        array.forEach {
            val file = LocalFile()
            file.realmId = it.id
            file.title = it.filename
            // The server version fills both modifiedAt and version.
            file.modifiedAt = it.version
            file.version = it.version
            file.url = backendUrl + it.filename
            // Stored relative; deleteStaleFiles resolves it against CoreUtils.getFilesDirPath().
            file.path = it.filename
            file.mimeType = "application/octet-stream"
            fileStore.save(file)
        }
    }

    /**
     * Files go first because storeContent and storeTopics resolve their file references through
     * Realm queries on LocalFile.
     */
    private fun storeResponse(json: GarteToContentWebserviceResponse) {
        storeFiles(json.files)
        storeContent(json.content)
        storeTopics(json.topics)
    }

    private fun storeTopics(array: ArrayList<GarteToTopicsJson>) {
        array.forEach {
            val item = GarteToTopic()
            item.realmId = it.id
            item.type = it.type
            item.topicStart = it.topicStart
            item.topicEnd = it.topicEnd
            it.keyvisual?.let {
                item.keyvisual = realm.where(LocalFile::class.java).equalTo("realmId", it).findFirst()
            }
            it.appicon?.let {
                item.appicon = realm.where(LocalFile::class.java).equalTo("realmId", it).findFirst()
            }
            item.playStoreLink = it.playStoreLink
            item.ciColor = it.ciColor

            val localesEntry = selectLocalizedTopic(it.localized)
            localesEntry?.file?.let {
                item.file = realm.where(LocalFile::class.java).equalTo("realmId", it).findFirst()
            }
            item.title = localesEntry?.title
            item.subtitle = localesEntry?.subtitle
            // A missing accessible flag is treated as false.
            item.accessible = it.accessible ?: false
            topicStore.save(item)
        }
    }

    /**
     * Clears the confirmed flag on all stored entries before the new response is written, so
     * entries the response does not save again stay unconfirmed for deleteStaleFiles.
     */
    private fun markUnconfirmed() {
        contentStore.setAllConfirmed(false)
        fileStore.setAllConfirmed(false)
        topicStore.setAllConfirmed(false)
    }

    fun updateContent(): Boolean {
        try {
            // Synchronous call that blocks the calling thread until the response arrives.
            val response = jsonS3Webservice.garteToContent().execute()
            Log.i(TAG, "garteToContent: ${response.raw().request.url}")
            // Skips all store work when the response reports no modification, unless the settings
            // force an update; the ETag is still stored and the run counts as success.
            if (response.raw().isModified().not() && App.component.appSettings().isForceUpdate.not()) {
                Log.i(TAG, "skip unmodified garteto content")
                response.raw().storeEtag()
                return true
            }

            // A missing body returns false before anything is marked, so stored data stays as it
            // was.
            val body = response.body() ?: return false
            markUnconfirmed()
            storeResponse(body)
            // Sweeping comes after all saves, so entries from the new response are not removed.
            deleteStaleFiles()
            // The ETag is recorded last, only after a complete store and sweep.
            response.raw().storeEtag()
            return true
        } catch (throwable: Throwable) {
            Log.e(TAG, "failed", throwable)
            return false
        } finally {
            // Runs on every exit, including the early returns and failures.
            closeStores()
        }
    }

    companion object {
        private const val TAG = "GarteToParser"
    }
}

package app.news

import android.text.Html
import android.util.Log
import app.download.DownloadTask
import app.realm2.RealmUtils
import core.AppModule
import de.elmenex.messeapp.core.list.ListUtils
import de.elmenex.messeapp.core.tools.CoreUtils
import io.realm.Realm
import news.NewsItem
import news.NewsItemRepository
import news.NewsSource
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import util.IdHasher
import java.io.File
import java.io.FileInputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Imports an RSS 2.0 feed source: the feed at the source's name (its URL) is downloaded to the
 * webservices folder, and each <item> becomes a news item of the source. Items of the source that
 * the feed no longer lists are removed afterwards.
 */
class RssNewsParser(private val realm: Realm, private val source: NewsSource) {

    private val newsWriter: NewsItemRepository =
            NewsItemRepository.builder().dataSource(AppModule.NEWS).setRealm(realm).build()

    private class RssItem {
        var title: String? = null
        var link: String? = null
        var description: String? = null
        var guid: String? = null
        var pubDate: Date? = null
        var imageUrl: String? = null
    }

    private fun readFeed(path: String) {
        val query = realm.where(NewsItem::class.java)
                .equalTo(ListUtils.joinPath("newsSource", "realmId"), source.realmId)
        // Every item of the source is unconfirmed first; the ones the feed lists again are
        // confirmed by saveItem, and the rest are removed once the whole feed was read.
        newsWriter.setRead(false, query)
        FileInputStream(File(path)).use { input ->
            val parser = XmlPullParserFactory.newInstance().apply { isNamespaceAware = true }.newPullParser()
            parser.setInput(input, null)
            parseDocument(parser)
        }
        newsWriter.getUnconfirmedItems(realm.where(NewsItem::class.java)
                .equalTo(ListUtils.joinPath("newsSource", "realmId"), source.realmId))
    }

    private fun parseDocument(parser: XmlPullParser) {
        var item: RssItem? = null
        var tag: String? = null
        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> {
                    val name = parser.name
                    when {
                        name.equals("item", true) -> item = RssItem()
                        item == null -> tag = null
                        // media:thumbnail and media:content carry the picture in "url"; with
                        // namespaces on, getName() gives the local name.
                        name.equals("thumbnail", true) || name.equals("content", true) ->
                            item.imageUrl = item.imageUrl ?: parser.getAttributeValue(null, "url")
                        name.equals("enclosure", true) -> {
                            if (parser.getAttributeValue(null, "type")?.startsWith("image") == true) {
                                item.imageUrl = item.imageUrl ?: parser.getAttributeValue(null, "url")
                            }
                        }
                        else -> tag = name
                    }
                }
                XmlPullParser.TEXT -> {
                    val current = item
                    if (current != null && tag != null) {
                        onText(current, tag, parser.text)
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name.equals("item", true)) {
                        item?.let { writeItem(it) }
                        item = null
                    }
                    tag = null
                }
            }
            eventType = parser.next() // text, CDATA and entities of an element arrive as one TEXT
        }
    }

    private fun onText(item: RssItem, tag: String, text: String) {
        val value = text.trim()
        if (value.isEmpty()) return
        when {
            tag.equals("title", true) -> item.title = (item.title ?: "") + Html.fromHtml(value).toString()
            tag.equals("link", true) -> item.link = value
            tag.equals("description", true) -> item.description = (item.description ?: "") + value
            tag.equals("guid", true) -> item.guid = value
            tag.equals("pubDate", true) -> item.pubDate = parseDate(value)
        }
    }

    private fun writeItem(item: RssItem) {
        try {
            // The id comes from the source and the item's guid (or its link), so a feed item keeps
            // its row across imports.
            val key = IdHasher.hash(source.realmId + "/" + (item.guid ?: item.link ?: item.title))
            val newsItem = NewsItem()
            newsItem.setId(key)
            newsItem.setRealmId(key)
            newsItem.setSource(source)
            newsItem.setTitle(item.title)
            newsItem.setSectionKey(RealmUtils.getSectionKey(item.title))
            newsItem.setSummary(item.description)
            newsItem.setLink(item.link)
            newsItem.setGuid(item.guid)
            newsItem.setImageUrl(item.imageUrl)
            newsItem.setPublishedDate(item.pubDate)
            newsWriter.saveItem(newsItem)
        } catch (e: Exception) {
            Log.e(TAG, "writing news item '${item.title}' failed", e)
        }
    }

    companion object {
        private const val TAG = "RssNewsParser"

        /** RFC 822 dates, with and without the weekday. */
        private val DATE_FORMATS = arrayOf("EEE, dd MMM yyyy HH:mm:ss Z", "dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm Z")

        private fun parseDate(value: String): Date? {
            for (format in DATE_FORMATS) {
                try {
                    return SimpleDateFormat(format, Locale.ENGLISH).parse(value)
                } catch (ignore: ParseException) {
                }
            }
            Log.w(TAG, "unparsable publication date: $value")
            return null
        }

        /**
         * Downloads the feed of the source and imports it. Any failure is logged and gives false.
         */
        @JvmStatic
        fun parse(realm: Realm, source: NewsSource): Boolean {
            return try {
                val download = DownloadTask<String>()
                download.setItemId(source.realmId)
                download.setUrl(source.name)
                download.setFilePath(CoreUtils.getFilesDirPath() + "webservices/" + source.realmId + "_rss.xml")
                download.setMode(DownloadTask.DownloadMode.TO_FILE)
                val parser = RssNewsParser(realm, source)
                try {
                    parser.readFeed(download.call().filePath)
                } finally {
                    parser.newsWriter.close()
                }
                true
            } catch (e: Exception) {
                Log.e(TAG, "rss feed of source '${source.realmId}' could not be read", e)
                false
            }
        }
    }
}

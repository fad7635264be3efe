/*
 * Downloads a Vimeo RSS feed to a local file with DownloadTask and reads it with an XmlPullParser.
 * Each item element is stored as a NewsItem through a NewsItemRepository bound to the given Realm.
 * parse creates the parser and calls readFeed, which first marks this source's existing items
 * unread, then streams the document through onStartTag, onText and onEndTag, and finally calls
 * deleteInvalidEntries on the repository. The handlers share currentItem and currentTag: a start
 * tag picks which field the next text fills, and the end of an item writes it. Publication dates
 * are tried against two RSS patterns and fall back to the current time.
 */
package newsfeed;

import android.text.Html;
import android.util.Log;

import core.AppModule;

import news.NewsItem;
import news.NewsItemRepository;
import news.NewsSource;

import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.HttpUtils;

import okhttp3.Request;

import app.download.DownloadTask;
import app.realm2.RealmUtils;

import util.IdHasher;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/***
 * <p><b>Implementation Note For "VIMEO-RSS-Feeds"</b></p>
 * Vimeo-Playlist provides a normal rss-file.
 */
public class VimeoPlaylistParser {

    /**
     * Above 1 it logs every tag and text event. Above 0 it logs failures in parse and writeItem.
     */
    public static int logLevel = 1;

    /**
     * Static formats shared by every parser instance. rssDateFormat also formats the date that
     * goes into a hashed guid in writeItem.
     */
    static SimpleDateFormat rssDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    static SimpleDateFormat shortRssDateFormat = new SimpleDateFormat("dd MMM yy HH:mm:ss Z", Locale.ENGLISH);
    static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
    /**
     * Used only by formatPubDate, which serves toString and log output.
     */
    static SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private NewsItemRepository newsWriter;
    private NewsSource settings;
    private Realm realm;


    /**
     * Stays null outside an item element, so onText ignores channel-level title and link text.
     */
    VimeoItem currentItem = null;
    /**
     * Names the element whose text comes next. onEndTag clears it on every non-item end tag, so
     * whitespace between elements is not assigned to a field.
     */
    String currentTag = null;

    private class VimeoItem {
        private String title;
        private String link;
        private String thumbnail;
        private String guid;
        private Date pubDate;

        public String formatPubDate() {
            return pubDate == null ? null : dbDateFormat.format(pubDate);
        }

        public void setPubDate(String pubDate) {
            // Pads with "0" until the string ends in "00". For example, "+01" becomes "+010" and
            // then "+0100", while a string already ending in "+0100" is left as it is.
            while (!pubDate.endsWith("00")) {
                pubDate += "0";
            }
            try {
                this.pubDate = rssDateFormat.parse(pubDate.trim());
            } catch (ParseException e) {
                Log.i("Vimeo Playlist Parser", "Parse RSS publication date failed: " + pubDate + " try alternative...");
                try {
                    // This second pattern has no weekday and a two-digit year. If it also fails,
                    // the current time is used so the item still has a date.
                    this.pubDate = shortRssDateFormat.parse(pubDate.trim());
                } catch (ParseException ignore) {
                    Log.w("Vimeo Playlist Parser", "Alternative parse RSS publication date failed: " + pubDate);
                    this.pubDate = new Date();
                }
            }
        }

        /**
         * Only checks that the value parses as an ISO date and logs if it does not. The parsed
         * result is discarded and the item is not changed.
         */
        public void validateUpdated(String updated) {
            if (!"".equals(updated) && updated != null) {
                while (!updated.endsWith("00")) {
                    updated += "0";
                }
                try {
                    isoDateFormat.parse(updated.trim());
                } catch (ParseException pe) {
                    Log.w("Vimeo Playlist Parser", "Parse RSS update date failed: " + updated);
                }
            }
        }

        @Override
        public String toString() {
            return title + "\n" + formatPubDate() + "\n" + link;
        }
    }

    public VimeoPlaylistParser(Realm realm, NewsSource settings) {
        this.realm = realm;
        this.settings = settings;
        this.newsWriter = NewsItemRepository.builder().dataSource(AppModule.NEWS).setRealm(realm).build();
    }


    /**
     * Builds the Vimeo player url from the last path segment of the given link.
     */
    private String buildVimeoUrl(String link) {
        if (link == null) {
            return null;
        }

        if (link.endsWith("/")) {
            link = link.substring(0, link.length() - 1);
        }

        String[] pathItems = link.split("/");
        return "http://player.vimeo.com/video/" + pathItems[pathItems.length - 1];
    }

    /**
     * Reads a XML-document, delegates the single start-, text- and end-tags to callback methods
     */
    private void parseDocument(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Dispatches the current event before calling next, so the START_DOCUMENT event already
        // positioned on is not skipped.
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_DOCUMENT) {
                if (logLevel > 1) {
                    Log.d("Vimeo Playlist Parser", "Start document");
                }
            } else if (eventType == XmlPullParser.START_TAG) {
                onStartTag(parser);
            } else if (eventType == XmlPullParser.TEXT) {
                onText(parser);
            } else if (eventType == XmlPullParser.END_TAG) {
                onEndTag(parser);
            }
            eventType = parser.next();
        }
    }

    private XmlPullParser createParser(InputStream is) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces on, getName returns the local name, so a prefixed thumbnail element
        // still matches "thumbnail" in onStartTag.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new BufferedReader(new InputStreamReader(is), 4096));
        return parser;
    }

    private String getUserInfo() {
        final String urlWithUserinfo = settings.getName();
        String username = null;
        Pattern pattern = Pattern.compile("\\w+://([^/\\@]+\\@).*");
        final Matcher matcher = pattern.matcher(urlWithUserinfo);

        if (matcher.find()) {
            final String group = matcher.group(1);
            username = group;
        }

        return username;
    }

    /**
     * Opens rss-InputStream ({@code InputStream}) of rss-Feed from remote-webserver.
     */
    private InputStream openRemoteStream() {
        InputStream is;
        try {
            String url = settings.getName();
            is = HttpUtils.openStream(new Request.Builder()
                .get()
                .url(url)
                .build());
        } catch (final Exception e) {
            // Errors are logged and turned into a null stream rather than thrown.
            Log.e(CoreUtils.logTag, "openRssFeed: " + e);
            is = null;
        }
        return is;
    }

    private InputStream openFileStream(String filename) {
        InputStream is;
        try {
            is = new FileInputStream(new File(filename));
        } catch (final Exception e) {
            Log.e(CoreUtils.logTag, "openRssFeed: " + e);
            is = null;
        }

        return is;
    }


    /**
     * Opens rss-data-stream from the given url and reads feed. If localFilePath not null
     * then opens  the given file.
     *
     * @param localFilePath
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void readFeed(String localFilePath) throws XmlPullParserException, IOException {
        InputStream is;
        // A non-null path reads the local file. Otherwise the feed URL, which is
        // settings.getName(), is fetched directly.
        if (localFilePath != null) {
            is = openFileStream(localFilePath);
        } else {
            is = openRemoteStream();
        }

        try {
            XmlPullParser parser = createParser(is);
            RealmQuery query = realm
                .where(NewsItem.class)
                .equalTo(ListUtils.joinPath("newsSource", "realmId"), settings.getRealmId());

            // The order is fixed. Existing items of this source are marked unread first, writeItem
            // saves each feed item during parseDocument, and deleteInvalidEntries runs only after
            // the whole document has been read.
            newsWriter.setRead(false, query);
            parseDocument(parser);
            newsWriter.deleteInvalidEntries();
        } finally {
            // The stream and the repository are closed even if parsing throws. A failure while
            // closing is only logged.
            try {
                // Close incoming stream
                if (is != null) {
                    is.close();
                }
                newsWriter.close();

            } catch (Exception e) {
                Log.e("Vimeo Playlist Parser", "Cannot close RSS-Inputstream:" + e.getLocalizedMessage());
            }
        }
    }


    /**
     * Reacts to end-tags and calls {@code writeItem(currentItem)}
     */
    private void onEndTag(XmlPullParser parser) {
        String name = parser.getName();
        if (logLevel > 1) {
            Log.d("Vimeo Playlist Parser", "Tag end:" + name);
        }
        // Writes the finished item and resets it, so text after the item is not attached to it.
        if (name.equalsIgnoreCase("item")) {
            writeItem(currentItem);
            currentItem = null;
        } else {
            currentTag = null;
        }
    }


    /**
     * Reacts to start-tags.
     */
    private void onStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        String name = parser.getName();
        if (logLevel > 1) {
            Log.d("Vimeo Playlist Parser", "Tag start:" + name);
        }
        if (name.equalsIgnoreCase("item")) {
            currentItem = new VimeoItem();
        } else if (name.equalsIgnoreCase("title")) {
            currentTag = "title";
        } else if (name.equalsIgnoreCase("link")) {
            currentTag = "link";
        } else if (name.equalsIgnoreCase("description")) {
            currentTag = "description";
        } else if (name.equalsIgnoreCase("pubDate")) {
            currentTag = "pubDate";
        } else if (name.equalsIgnoreCase("updated")) {
            currentTag = "updated";
        } else if (name.equalsIgnoreCase("guid")) {
            currentTag = "guid";
        } else if (name.equalsIgnoreCase("thumbnail") && currentItem != null) {
            // The thumbnail comes from the url attribute and is only taken inside an item.
            currentItem.thumbnail = parser.getAttributeValue(null, "url");
        }
    }

    /**
     * React on an text between a startTag and an endTag. This text is set as property for the
     * current creating item.
     */
    private void onText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = parser.getText();
        // Html.fromHtml decodes entities and strips markup before the text is stored.
        text = Html.fromHtml(text).toString();

        if (logLevel > 1) {
            Log.d("Vimeo Playlist Parser", "Text between tags:" + text);
        }

        if (currentTag != null && currentItem != null) {
            if (currentTag.equalsIgnoreCase("title")) {
                // Keeps only word characters, German umlauts and ß, space, and the characters ? !
                // # + \ / . -. Everything else is removed.
                currentItem.title = text.replaceAll("[^\\?\\!#\\wÄÖÜäöüß \\+\\\\/\\.-]", "");
            } else if (currentTag.equalsIgnoreCase("link")) {
                String userInfo = getUserInfo();
                if (userInfo != null) {
                    String[] parts = text.split("://");
                    text = String.format("%s://%s%s", parts[0], userInfo, parts[1]);
                }
                currentItem.link = buildVimeoUrl(text);
            } else if (currentTag.equalsIgnoreCase("guid")) {
                currentItem.guid = text;
            } else if (currentTag.equalsIgnoreCase("pubDate")) {
                currentItem.setPubDate(text);
            } else if (currentTag.equalsIgnoreCase("updated")) {
                currentItem.validateUpdated(text);
            }
        }
    }

    /**
     * Main access method.
     *
     * @param realm        database object.
     * @param settings     of the data source to import.
     * @return {@code true} if no exception occured.
     */
    public static boolean parse(Realm realm, NewsSource settings) {
        // Returns false on any exception, which is logged only when logLevel is above 0.
        boolean success = false;
        try {
            VimeoPlaylistParser parser = new VimeoPlaylistParser(realm, settings);
            DownloadTask downloadTask = new DownloadTask<>();
            downloadTask.setItemId(settings.getRealmId());
            downloadTask.setUrl(settings.getName());
            // The feed is saved as <filesDir>webservices/<realmId>_vimeo.xml. readFeed gets the
            // path returned by call, so it parses the local file and does not open the remote
            // stream.
            downloadTask.setFilePath(CoreUtils.getFilesDirPath() + "webservices/" + settings.getRealmId() + "_vimeo.xml");

            parser.readFeed(downloadTask.call().filePath);
            success = true;
        } catch (Exception e) {
            if (logLevel > 0)
                Log.d("Vimeo Playlist Parser", "Vimeo Playlist konnte nicht geparst werden: " + e.getLocalizedMessage());
        }
        return success;
    }

    private void writeItem(VimeoItem item) {
        if (logLevel > 1) {
            Log.d("Vimeo Playlist Parser", "writing News-Item:" + item);
        }
        try {
            NewsItem newsItem = new NewsItem();
            newsItem.setTitle(item.title);
            newsItem.setSectionKey(RealmUtils.getSectionKey(newsItem.getTitle()));
            newsItem.setLink(item.link);
            newsItem.setPublishedDate(item.pubDate);
            newsItem.setSource(this.settings);
            newsItem.setImageUrl(item.thumbnail);

            String guid = item.guid;

            // A missing guid is built from the image URL, or from the link if there is no image,
            // with every non-alphanumeric character replaced by "_". String.valueOf turns a null
            // link into "null".
            if (guid == null) {
                // Keine ID angegeben, muss jedoch immer eindeutig sein!
                String idSource = newsItem.getImageUrl() != null ? newsItem.getImageUrl() : String.valueOf(newsItem.getLink());
                guid = idSource.replaceAll("[^a-zA-Z0-9]", "_");
            }

            if (newsItem.getPublishedDate() != null) {
                // When a date is present, the guid becomes a hash of the guid plus the
                // RSS-formatted date, so the same video with a different date gets a different
                // guid.
                guid = IdHasher.hash(guid + rssDateFormat.format(newsItem.getPublishedDate()));
            }

            newsItem.setGuid(guid);

            newsWriter.saveItem(newsItem);
        } catch (Exception e) {
            if (logLevel > 0) {
                Log.e("Vimeo Playlist Parser", "writeNewsItem(" + item.toString() + ") failed", e);
            }
        }
    }
}

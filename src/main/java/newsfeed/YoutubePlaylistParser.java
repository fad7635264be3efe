/*
 * Downloads a YouTube playlist as JSON to a local file and stores each entry of its "items" array
 * as a NewsItem. parse sets up a DownloadTask in TO_FILE mode, and parseFile reads the result.
 * parseFile marks this source's existing news items unread, saves every item parseItem could
 * build, then calls deleteInvalidEntries. parseItem reads all values from the entry's "snippet"
 * object. If any field is missing or the date does not parse, it returns null and that entry is
 * logged and skipped.
 */
package newsfeed;

import android.util.Log;

import core.AppModule;

import news.NewsItem;
import news.NewsItemRepository;
import news.NewsSource;

import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.download.DownloadTask;
import app.realm2.RealmUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p><b>Implementation Note For "Youtube-Playlists"</b></p>
 * Reads the "items" of a downloaded YouTube playlist (JSON, each with a "snippet")
 * and stores them as news items.
 */

public class YoutubePlaylistParser {
    /**
     * The Z in the pattern is a literal character, and the static block sets UTC so the timestamp
     * is read as UTC. A value without the three-digit millisecond part fails to parse, and that
     * item is skipped.
     */
    private static final SimpleDateFormat youtubeDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    static {
        youtubeDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private NewsItemRepository newsWriter;
    private NewsSource settings;
    private Realm realm;

    public YoutubePlaylistParser(Realm realm, NewsSource settings) {
        this.realm = realm;
        this.settings = settings;
        this.newsWriter = NewsItemRepository.builder().dataSource(AppModule.NEWS).setRealm(realm).build();
    }

    private void parseItems(JSONArray items) throws IOException, JSONException, ParseException {
        for (int i = 0; i < items.length(); i++) {
            JSONObject itemJson = items.getJSONObject(i);
            NewsItem parsedArticle = parseItem(itemJson);
            if (parsedArticle != null) {
                // Items that parseItem rejected come back as null and are not saved.
                newsWriter.saveItem(parsedArticle);
            }
        }
    }

    private NewsItem parseItem(JSONObject itemJson) {
        try {
            NewsItem article = new NewsItem();

            JSONObject snippet = itemJson.getJSONObject("snippet");

            article.setSource(this.settings);
            article.setPublishedDate(youtubeDateFormat.parse(snippet.getString("publishedAt")));
            article.setTitle(snippet.getString("title"));
            article.setSectionKey(RealmUtils.getSectionKey(article.getTitle()));
            article.setSummary(snippet.getString("description"));
            // The image is the "url" of the "default" entry under "thumbnails".
            article.setImageUrl(snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url"));

            String videoId = snippet.getJSONObject("resourceId").getString("videoId");

            article.setGuid(videoId);
            article.setLink("https://www.youtube.com/watch?v=#id".replace("#id", videoId));

            return article;
        } catch (JSONException | ParseException e) {
            Log.w("YoutubeParser", "failed to parse youtube item " + itemJson.toString(), e);
            return null;
        }
    }

    private void parseFile(String filename) throws IOException, ParseException, JSONException {
        FileInputStream is = new FileInputStream(new File(filename));
        try {
            JSONTokener jsonTokener = CoreUtils.readJsonFromStream(is);
            JSONObject json = new JSONObject(jsonTokener);
            // A missing "items" array throws JSONException, which reaches parse and makes it
            // return false. The finally block still runs.
            JSONArray items = json.getJSONArray("items");

            RealmQuery query = realm
                .where(NewsItem.class)
                .equalTo(ListUtils.joinPath("newsSource", "realmId"), settings.getRealmId());

            // As in the RSS parsers, items are marked unread first, then the fresh items are
            // saved, and deleteInvalidEntries runs last.
            newsWriter.setRead(false, query);
            parseItems(items);
            newsWriter.deleteInvalidEntries();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                Log.e("YoutubeParser", "Cannot close Youtube-Inputstream ", e);
            }

            // The repository is closed whether parsing succeeded or not.
            newsWriter.close();
        }
    }

    public static boolean parse(Realm realm, NewsSource settings) {
        boolean success = false;

        try {
            DownloadTask downloadTask = new DownloadTask<>();
            downloadTask.setItemId(settings.getRealmId());
            downloadTask.setUrl(settings.getName());
            downloadTask.setFilePath(CoreUtils.getFilesDirPath() + "webservices/" + settings.getRealmId() + "_youtube.xml");
            downloadTask.setMode(DownloadTask.DownloadMode.TO_FILE);

            YoutubePlaylistParser parser = new YoutubePlaylistParser(realm, settings);
            // parse returns true only if the download and parseFile both finish without an
            // exception. Failures in single items do not change the result.
            parser.parseFile(downloadTask.call().filePath);

            success = true;
        } catch (Exception e) {
            Log.d("YoutubeParser", "Youtube Playlist konnte nicht gelesen werden", e);
        }

        return success;
    }
}

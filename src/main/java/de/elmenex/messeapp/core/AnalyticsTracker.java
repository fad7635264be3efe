/*
 * Lazily created singleton that reports user actions and screen views to Firebase Analytics.
 * Callers take event names from AnalyticsEvent and screen ids from ScreenPath, or pass plain
 * strings, to trackContentSelection/sendContentSelection or trackScreenPath/sendScreenView. Each
 * send first checks the global analytics switch in CoreUtils and the IS_ANALYTICS_ALLOWED
 * preference. It then spells out umlauts and turns other characters into underscores before
 * logging SELECT_CONTENT or VIEW_ITEM with a Bundle. setEnabled changes Firebase collection
 * directly, without those checks.
 */
package de.elmenex.messeapp.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app2.App;

import com.google.firebase.analytics.FirebaseAnalytics;

import de.elmenex.messeapp.core.tools.CoreUtils;

/**
 * Klasse für das Trackens von Benutzerinteraktionen für Firebase.
 */

public class AnalyticsTracker {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static AnalyticsTracker instance;

    /*
     * Enums zu korrekten Benennung von Eventstrings
     */
    public enum AnalyticsEvent {
        /**
         * Each constant carries the camelCase string that toString returns and that is sent as the
         * content type; these values are letters only, so sanitizeForId leaves them unchanged.
         */
        FAVORITE_ADD("favoriteAdd"),
        FAVORITE_REMOVE("favoriteRemove"),
        DATA_UPDATE_FULL("dataUpdateFull"),
        MARK_STAND("markStand"),
        STAND_CLICKED("standClicked"),
        CALL("call"),
        MESSAGE("message"),
        MAIL("mail"),
        WEB("web"),
        NOTE("note"),
        MEETING_REQUEST_FORM("meetingRequestForm"),
        MEETING_REQUEST_SEND("meetingRequestSend"),
        RECOMENDATION_MAIL_SEND("recommendationMailSend"),
        CONTACT_MAIL_SEND("contactMailSend"),
        CONTACT_ADD("contactAdd"),
        CONTACT_REMOVE("contactRemove"),
        SOCIALMEDIA_CHANNEL_LIST("socialMediaChannelList"),
        SOCIAL_MEDIA_POST("socialMediaPost"),
        CATEGORY("category"),
        CALENDAR_DATE_ADD("calendarDateAdd"),
        LINK("link"),
        NAVIGATE("navigate"),
        OPEN_URL("openURL"),
        LOGIN("login"),
        LOGOUT("logout"),
        SPONSOR_SHOWED("sponsorShowed"),
        SPONSOR_CLICKED("sponsorClicked"),
        SEARCH("search"),
        FUNCTION("function"),
        SETTING("setting");

        /**
         * The Firebase-facing string; Enum.name() still returns the constant identifier, for
         * example FAVORITE_ADD rather than favoriteAdd.
         */
        String name;

        AnalyticsEvent(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // trackContentSelection relies on this returning the camelCase string, not the
            // constant name.
            return this.name;
        }
    }

    /*
     * Enums zu korrekten Benennung von Screens
     */
    public enum ScreenPath {
        /**
         * Values are sent through sanitizePath, which keeps letters, digits and '/'; any other
         * character is sent as '_', for example 'smp-channel/list/exhibitor/' goes out as
         * 'smp_channel/list/exhibitor/'.
         */
        CATEGORY_LIST_EXHIBITOR("category/kind/exhibitor/cat/"),
        CATEGORY_LIST_EXHIBITOR_ALL("category/kind/exhibitor/all"),
        CATEGORY_LIST_SUBEVENT("category/kind/eventdate/cat/"),
        CATEGORY_LIST_SUBEVENT_ALL("category/kind/eventdate/all"),
        CATEGORY_LIST_EVENT("category/kind/event/cat/"),
        CATEGORY_LIST_PRODUCT("category/kind/product/cat/"),
        CATEGORY_LIST_TRADEMARK("category/kind/trademark/cat/"),
        CATEGORY_LIST_EVENT_ALL("category/kind/event/all"),
        CATEGORY_LIST_PRODUCT_ALL("category/kind/product/all"),
        CATEGORY_LIST_TRADEMARK_ALL("category/kind/trademark/all"),
        CATEGORY_LIST_SPECIAL_FAIR("category/kind/sfi/cat/"),
        CATEGORY_LIST_SPECIAL_FAIR_ALL("category/kind/sfi/all"),
        CATEGORY_LIST_NEWS("category/kind/news/cat/"),
        CATEGORY_LIST_NEWS_ALL("category/kind/news/all"),
        CATEGORY_LIST_MATCH("category/kind/match/cat/"),
        CATEGORY_LIST_MATCH_ALL("category/kind/match/all"),
        ROUTING("routing"),
        // Start Page
        STARTPAGE("startpage"),
        // Discover Page
        DISCOVER("discover"),
        // Global Search
        GLOBAL_SEARCH("globalsearch"),
        // Exhibitor
        EXHIBITOR_LIST("exhibitor/list"),
        // Exhibitor
        EXHIBITOR_LIST_CATEGORY("exhibitor/list/category/"),
        // Product
        EXHIBITOR_LIST_PRODUCT("exhibitor/list/product/"),
        // Trademark
        EXHIBITOR_LIST_TRADEMARK("exhibitor/list/trademark/"),

        // Exhibitor Filter
        EXHIBITOR_LIST_HALL("exhibitor/list/hall/"),
        EXHIBITOR_LIST_COUNTRY("exhibitor/list/country/"),
        EXHIBITOR_LIST_CITY("exhibitor/list/city/"),
        EXHIBITOR_LIST_REGION("exhibitor/list/region/"),
        EXHIBITOR_LIST_PLZ("exhibitor/list/plz/"),
        EXHIBITOR_LIST_ZIP_AREA("exhibitor/list/zipArea/"),

        // Exhibitor News Screen
        EXHIBITOR_NEWS_LIST("exhibitor/news/list"),
        EXHIBITOR_NEWS_LIST_CATEGORY("exhibitor/news/list/category/"),

        // Detail Screens
        EXHIBITOR_DETAILS("exhibitor/details/"),
        PRODUCT_DETAILS("product/details/"),
        TRADEMARK_DETAILS("trademark/details/"),
        NEWS_DETAILS("news/details/"),

        // Lists
        PLZ_LIST("exhibitor/plz/list"),
        ZIP_AREA_LIST("exhibitor/zipArea/list"),
        PRODUCT_LIST("exhibitor/product/list"),
        TRADEMARK_LIST("exhibitor/trademark/list"),
        COUNTRY_LIST("exhibitor/country/list"),
        CITY_LIST("exhibitor/city/list"),
        REGION_LIST("exhibitor/region/list"),
        HALL_LIST("exhibitor/hall/list"),
        STAND_ENTITIES_LIST("standentities/list"),

        // Event
        EVENT_LIST("event/list"),
        EVENT_LIST_CATEGORY("event/list/category/"),
        EVENT_LIST_BY_DAY("event/list/day/"),
        /**
         * A format template; if passed through trackScreenPath without formatting, each %s is sent
         * as _s.
         */
        EVENT_LIST_CATEGORY_DAY_TEMPLATE("event/list/category/%s/day/%s"),
        EVENT_DETAILS("event/details/"),
        LOCATION_LIST("eventdatelocation/list"),
        APPOINTMENT_LIST("appointment/list"),

        // Event Dates
        EVENTDATE_LIST("eventdate/list"),
        EVENTDATE_LIST_CATEGORY("eventdate/list/category/"),
        EVENTDATE_LIST_DAY("eventdate/list/day/"),
        EVENTDATE_LIST_CATEGORY_DAY_TEMPLATE("eventdate/list/category/%s/day/%s"),
        EVENTDATE_LIST_LOCATION("eventdate/list/location/"),
        EVENTDATE_LIST_WHATS_ON_NOW("eventdate/list/whatsonnow"),
        EVENTDATE_LIST_CATEGORY_WHATS_ON_NOW_TEMPLATE("eventdate/list/category/%s/whatsonnow"),
        EVENTDATE_LIST_TODAY("eventdate/list/today"),
        EVENTDATE_LIST_CURRENT("eventdate/list/current"),
        EVENTDATE_LIST_UPCOMING("eventdate/list/upcoming"),
        EVENTDATE_DETAILS("eventdate/details/"),

        // EVENTDAYS
        DAY_LIST_EVENT("day/list/event"),
        DAY_LIST_EVENT_CATEGORY("day/list/event/category/"),

        DAY_LIST_SUBEVENT("day/list/eventdate"),
        DAY_LIST_SUBEVENT_CATEGORY("day/list/eventdate/category/"),

        SPECIAL_FAIR_LIST("sfi/list"),
        SPECIAL_FAIR_DETAIL("sfi/details/"),
        SPECIAL_FAIR_LIST_CATEGORY("sfi/list/category/"),

        // Favorites
        FAVORITE_LIST_TEMPLATE("favorite/%s/list"),

        // Navigation Page
        HOME_PAGE("navi/home"),
        NAVIGATION_PAGE("navi/"),

        // SOLRARIX
        SOLRARIX_OVERVIEW("solrarix/overview"),
        SOLRARIX_HALL("solrarix/hall/"),
        SOLRARIX_HALL_LIST("solrarix/hall/list"),


        // NOTIFICATION
        NOTIFICATION("notification"),

        // MYTAXI
        MYTAXI("mytaxi"),

        // Miscellaneous
        INFOPAGE("infopage/"),
        IMAGE("image/"),
        PDF("pdf/"),
        WEBSITE("website/"),

        // Miscellaneous Meetingformula
        MEETING_FORMULAR("emr/form/exhibitor/"),

        // News
        NEWS_LIST("news/list"),
        NEWS_LIST_CATEGORY("news/list/category/"),
        NEWS_ITEM_TEMPLATE("news/source/%s/%s"),

        // Media/Socialfeeds
        YOUTUBE_LIST("youtube/list"),
        VIMEO_LIST("vimeo/list"),
        TWITTER_FORM_EXHBITOR("twitter/exhibitor/"),
        TWITTER_FORM_SUBEVENT("twitter/eventdate/"),
        FACEBOOK_FORM_EXHBITOR("facebook/exhibitor/"),
        FACEBOOK_FORM_SUBEVENT("facebook/eventdate/"),
        SM_CHANNEL_EXHIBITOR("smp-channel/list/exhibitor/"),
        SM_CHANEL_SUBEVENT("smp-channel/list/eventdate/"),

        // Profile Page
        PROFILE_OVERVIEW("profile/overview"),
        PROFILE_VMP("profile/vmp"),
        PROFILE_MATCH("profile/match"),
        PROFILE_MATCH_INTERESTS("profile/match/interests"),

        // match
        PERSON_LIST("person/list"),
        PERSON_DETAILS("person/details/"),
        MATCH_LIST("match/list"),
        MAGAZINE_EDITION("edition/"),

        // ticket
        TICKET_LIST("ticket/list"),
        TICKET_DETAILS("ticket/details/"),
        QR_CODE_SCANNER("qrcodescanner"),

        // topic config
        TOPIC_CONFIG_LIST("topicconfig/list"),
        TOPIC_CONFIG_DETAILS("topicconfig/details"),

        // chat
        CHAT_LIST("chats"),
        CHAT_MESSAGE_LIST("chatmessages");

        /**
         * Public and mutable; toString returns whatever this currently holds.
         */
        public String path;

        ScreenPath(String path) {
            this.path = path;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    /**
     * Obtained once in the constructor and checked for null in setEnabled and isTrackingEnabled
     * before use.
     */
    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker() {
        // Reads App.component, so that component must be set up before the first getInstance call.
        firebaseAnalytics = App.component.getAnalytics();
    }

    public static AnalyticsTracker getInstance() {
        // Not synchronized: the instance is built on the first call from whichever thread makes
        // it.
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /** Switches Firebase's collection at once, before the consent preference is written. */
    public void setEnabled(boolean enabled) {
        // Skips isTrackingEnabled, so collection can be switched even while the preference forbids
        // tracking.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
        }
    }

    private boolean isTrackingEnabled() {
        // Tracking needs the global switch in CoreUtils, a non-null FirebaseAnalytics and the
        // IS_ANALYTICS_ALLOWED preference, which counts as true when it was never written.
        if (!CoreUtils.isAnalyticsEnabled()) {
            return false;
        }
        SharedPreferences settings = CoreUtils.getPreferences();
        return firebaseAnalytics != null && settings.getBoolean("IS_ANALYTICS_ALLOWED", true);
    }

    /**
     * Umlauts and ß are spelled out first so they survive as letters; then every character outside
     * A-Z, a-z and 0-9 becomes '_', so 'Müller GmbH & Co.' becomes 'Mueller_GmbH___Co_'. The input
     * must not be null, since replace is called on it directly.
     */
    private String sanitizeForId(String in) {
        String out = replaceUmlauts(in);
        out = out.replaceAll("[^A-Za-z0-9]", "_");
        return out;
    }

    /**
     * Like sanitizeForId, but "/" is kept so path segments survive. For example,
     * "solrarix/hall/Halle 3" becomes "solrarix/hall/Halle_3".
     */
    private String sanitizePath(String in) {
        String out = replaceUmlauts(in);
        out = out.replaceAll("[^A-Za-z0-9/]", "_");
        return out;
    }

    /**
     * Only these seven characters are replaced; other accented letters such as é reach the
     * callers' regex and become '_'.
     */
    private String replaceUmlauts(String in) {
        String out = in;
        out = out.replace("ä", "ae");
        out = out.replace("ü", "ue");
        out = out.replace("ö", "oe");
        out = out.replace("Ü", "Ue");
        out = out.replace("Ä", "Ae");
        out = out.replace("Ö", "Oe");
        out = out.replace("ß", "ss");
        return out;
    }

        /**
         * sendContentSelection with enum type as contentType
         * If there is no id, the name is used instead
         * The values are sanitized
         */
    public void trackContentSelection(AnalyticsEvent contentType, String name,
                                   String id)  {
        // Passes the enum's camelCase value, not its constant name.
        sendContentSelection(contentType.toString(), name, id);
    }

    /**
     * sendContentSelection with string type as contentType
     * If there is no id, the name is used instead
     * The values are sanitized
     */
    public void sendContentSelection(String contentType, String name,
                                    String id) {
        // Returns before any work when tracking is off, so nothing is written to Logcat either.
        if (!isTrackingEnabled()) {
            return;
        }
        if (id == null) {
            // With no id, ITEM_ID and ITEM_NAME carry the same sanitized value; if name is also
            // null, sanitizeForId throws.
            id = name;
        }
        contentType = sanitizeForId(contentType);
        name = sanitizeForId(name);
        id = sanitizeForId(id);
        // Logs the already sanitized values, matching what is sent.
        Log.i("AnalyticsTracker", contentType + " " + name + " " + id);
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        // contentType is already a String here, so toString returns it unchanged.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType.toString());
        firebaseAnalytics
                .logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * trackScreenPath with ScreenPath type as screenId
     * The screen id is sanitized
     */
    public void trackScreenPath(ScreenPath screenId, String name) {
        // Only the screen id is sanitized further down; name is sent as given.
        sendScreenView(screenId.toString(), name);
    }

    /**
     * sendScreenView with string type as screenId
     * The screen id is sanitized
     */
    public void sendScreenView(String screenId, String name) {
        // Same gate as content selections: global switch, Firebase instance and stored preference.
        if (!isTrackingEnabled()) {
            return;
        }
        // Unlike sanitizeForId, slashes are kept, so 'exhibitor/list/hall/' plus 'Halle 2' is sent
        // as 'exhibitor/list/hall/Halle_2'.
        screenId = sanitizePath(screenId);
        Log.i("AnalyticsTracker", screenId);
        Bundle params = new Bundle();
        // Every screen view carries ITEM_CATEGORY 'screen' under the VIEW_ITEM event.
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        params.putString(FirebaseAnalytics.Param.ITEM_ID, screenId);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
    }


}

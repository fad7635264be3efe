/*
 * Runs one content update as a Realm write transaction. execute picks a mode from the update-type
 * flags, and that mode calls a chain of parsers that write the downloaded webservice files from
 * sections into the Realm, skipping each step once the thread is interrupted. Any parser that
 * reports failure throws ParseFailedException, which aborts the transaction. Progress goes out as
 * ResponseInfo events carrying a string resource id, and the outcome as an ErrorResult event with
 * SUCCESS, ERROR or CANCELED. Flags and sections must be set through the package-private setters
 * before execute runs.
 */
package update;

import android.util.Log;

import androidx.arch.core.util.Function;

import app.badge.CategoryType;
import app.categories3.CategoryParser;
import app.contacts.TopicDayEditor;
import app.customentity.CustomEntityParser;
import app.download.DownloadFilesTask;
import app.download.WebserviceEntry;
import app.download.WebserviceId;
import app.event.EventParser;
import app.exhibitor.ExhibitorParser;
import app.melnorio.MelnoRioParser;
import app.hall.HallAndStandParser;
import app.localfile.LocalFile;
import core.AppModule;
import app.news.NewsParser;
import app.news.NewsSourceUpdater;
import app.news.RssNewsParser;
import app.news.TwitterNewsUpdater;
import app.parser.ParseFailedException;
import app.person.PersonFunctionParser;
import app.person.PersonParser;
import app.product.ProductParser;
import app.realm2.RealmWarmup;
import app.result.ErrorResult;
import app.result.ResponseInfo;
import app.routing2.RoutingDataUpdater;
import app.sponsor.SponsorParser;
import app.garteto.GarteToParser;
import app.trademark.TrademarkParser;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.match.BackendHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import newsfeed.VimeoPlaylistParser;
import newsfeed.YoutubePlaylistParser;

import news.NewsSource;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as its own transaction body and its own success and error callbacks, so one object
 * carries the settings of one update from setup to the final result event.
 */
public class UpdateTransaction implements Realm.Transaction, Realm.Transaction.OnSuccess, Realm.Transaction.OnError {
    /**
     * When true, the download task runs in verbose mode; it is passed to store.setVerbose just
     * before each store.start.
     */
    private boolean fresh;
    /**
     * Handed to store.start as its second argument, together with the LocalFile query.
     */
    private UpdateManager config;
    private DownloadFilesTask store;
    /**
     * Update modes for this run; null until setUpdateType or addUpdateType is called, and execute
     * reads it without a null check.
     */
    private Set<UpdateManager.UpdateType> flags;
    /**
     * Downloaded webservice results keyed by id; a parse step whose id is absent is skipped rather
     * than failed, so an empty map turns every file-based step into a no-op, while a null map
     * makes those steps throw.
     */
    private Map<WebserviceId, WebserviceEntry> sections;
    
    @Inject
    UpdateTransaction(UpdateManager config, DownloadFilesTask store) {
        this.config = config;
        this.store = store;
    }
    
    private void prepareUpdate() {

    }
    
    private void finishUpdate() {
        // RealmWarmup.refreshAll runs on every path, including an interrupted run, and before the
        // cancel event is posted.
        RealmWarmup.refreshAll();
        
        // An interrupted run still returns normally from execute, so this event is how listeners
        // learn that steps were skipped.
        if (isCancelled()) {
            ErrorResult res = new ErrorResult();
            res.response = UpdateOutcome.CANCELED;
            EventBus.getDefault().post(res);
        }
    }
    
    /**
     * Shared by all category types: the caller pairs each webservice id with its category type,
     * module and status string, for example CATEGORIES with EXHIBITOR and
     * PARSING_EXHIBITOR_CATEGORIES.
     */
    private void parseCategories(Realm realm, WebserviceId key, CategoryType type, AppModule module, int responseStringId) {
        if (!sections.containsKey(key)) {
            return;
        }
        
        WebserviceEntry entry = sections.get(key);
        postStatus(responseStringId);
        // Example: if the NEWS_CATEGORIES import returns false, this throws and the whole
        // transaction is aborted, not only that category type.
        if (!CategoryParser.importFile(entry.file, type, module, realm)) {
            throw new ParseFailedException("parse " + key + " failed");
        }
    }
    
    /**
     * The config parse is guarded by isCancelled but the download start below is not, so the
     * download begins even after an interrupt.
     */
    private void performGarteToUpdate(Realm realm) {
        if (!isCancelled()) {
            parseGarteToConfig(realm);
        }
        
        store.setVerbose(fresh);
        store.start(garteToFilesQuery(), config);
    }
    
    private void parseExhibitors(Realm realm) {
        if (!sections.containsKey(WebserviceId.EXHIBITORS)) {
            return;
        }
        
        postStatus(R.string.PARSING_EXHIBITORS);
        if (!ExhibitorParser.parse(sections.get(WebserviceId.EXHIBITORS).file, realm)) {
            throw new ParseFailedException("parse exhibitors failed");
        }
    }
    
    private void parseEvents(Realm realm) {
        // parse events
        if (!sections.containsKey(WebserviceId.EVENTS)) {
            return;
        }
        
        postStatus(R.string.PARSING_EVENTS);
        if (!EventParser.parse(sections.get(WebserviceId.EVENTS).file, realm)) {
            throw new ParseFailedException("parse events failed");
        }
    }
    
    private void parseCustomEntities(Realm realm) {
        // parse custom entities
        if (!sections.containsKey(WebserviceId.CUSTOM_ENTITIES)) {
            return;
        }
        
        postStatus(R.string.PARSING_CUSTOM_ENTITIES);
        if (!CustomEntityParser.parse(sections.get(WebserviceId.CUSTOM_ENTITIES).file, realm)) {
            throw new ParseFailedException("parse custom entities failed");
        }
    }
    
    /**
     * A NATIVE source failure throws even when strict is false. Source types without a case below
     * are passed over, because the switch has no default.
     */
    private void syncNews(Realm realm, boolean strict) {
        // sync news; non-native sources only log their failures unless strict
        postStatus(R.string.PARSING_NEWS);
        
        // Iterates every stored NewsSource, so sources written by updateNewsSources earlier in the
        // same transaction are included.
        for (NewsSource source : realm.where(NewsSource.class).findAll()) {
            switch (source.getType()) {
                case NATIVE: {
                    NewsParser parser = new NewsParser(realm, source);
                    // Only the FORCE_UPDATE flag is handed to the native parser.
                    boolean success = parser.syncNews(flags.contains(UpdateManager.UpdateType.FORCE_UPDATE));
                    
                    if (!success) {
                        throw new ParseFailedException("parse native news failed");
                    }
                }
                break;
                case VIMEO: {
                    boolean ok = VimeoPlaylistParser.parse(realm, source);
                    
                    if (!ok) {
                        // The source id goes into the message, so in lenient mode the log line
                        // names the failing source and in strict mode the exception does.
                        String errMessage = "parse vimeo news failed, source: " + source.getId3();
                        if (strict) {
                            throw new ParseFailedException(errMessage);
                        } else {
                            Log.e("UpdateTransaction", errMessage);
                        }
                    }
                }
                break;
                case YOUTUBE: {
                    boolean ok = YoutubePlaylistParser.parse(realm, source);
                    
                    if (!ok) {
                        String errMessage = "parse youtube news failed, source: " + source.getId3();
                        if (strict) {
                            throw new ParseFailedException(errMessage);
                        } else {
                            Log.e("UpdateTransaction", errMessage);
                        }
                    }
                }
                break;
                case RSS: {
                    boolean ok = RssNewsParser.parse(realm, source);
                    
                    if (!ok) {
                        String errMessage = "parse rss news failed, source: " + source.getId3();
                        if (strict) {
                            throw new ParseFailedException(errMessage);
                        } else {
                            Log.e("UpdateTransaction", errMessage);
                        }
                    }
                }
                break;
                case TWITTER: {
                    boolean ok = TwitterNewsUpdater.Companion.sync(realm, source);
                    
                    if (!ok) {
                        String errMessage = "parse twitter news failed, source: " + source.getId3();
                        if (strict) {
                            throw new ParseFailedException(errMessage);
                        } else {
                            Log.e("UpdateTransaction", errMessage);
                        }
                    }
                }
                break;

            }
        }
    }
    
    /**
     * Both update modes call this before syncNews, which then reads the NewsSource rows this step
     * maintains.
     */
    private void updateNewsSources(Realm realm, boolean strict) {
        // update news sources
        postStatus(R.string.PARSING_NEWS);
        NewsSourceUpdater updater = new NewsSourceUpdater(realm);
        
        if (!updater.updateNewsSources(flags.contains(UpdateManager.UpdateType.FORCE_UPDATE))) {
            if (strict) {
                throw new ParseFailedException("parse news sources failed");
            } else {
                Log.e("UpdateTransaction", "parse news sources failed");
            }
        }
    }
    
    private void parseHallsAndStands(Realm realm) {
        // parse halls and stands
        if (!sections.containsKey(WebserviceId.HALLS)) {
            return;
        }
        
        postStatus(R.string.PARSING_HALLS);
        if (!HallAndStandParser.readHallsAndStandsFromFile(sections.get(WebserviceId.HALLS).file, realm)) {
            throw new ParseFailedException("parse halls and stands failed");
        }
    }
    
    private void parseNavigation(Realm realm) {
        // parse navigation
        postStatus(R.string.PARSING_NAVIGATION);
        MelnoRioParser parser = new MelnoRioParser(realm);
        // Receives both the force flag and the emergency-supply flag; it is the only step that
        // runs in emergency mode.
        boolean success = parser.updateNavigation(flags.contains(UpdateManager.UpdateType.FORCE_UPDATE), isEmergencySupply());
        
        if (!success) {
            throw new ParseFailedException("parse navigation failed");
        }
    }
    
    private void parseRouting(Realm realm) {
        // routing
        postStatus(R.string.PARSING_ROUTING);
        RoutingDataUpdater updater = new RoutingDataUpdater(realm);
        boolean success = updater.updateRouting(flags.contains(UpdateManager.UpdateType.FORCE_UPDATE));
        
        if (!success) {
            throw new ParseFailedException("parse routing failed");
        }
    }
    
    private void parseProducts(Realm realm) {
        // parse products
        if (!sections.containsKey(WebserviceId.PRODUCTS)) {
            return;
        }
        
        postStatus(R.string.PARSING_PRODUCTS);
        if (!ProductParser.parse(sections.get(WebserviceId.PRODUCTS).file, realm)) {
            throw new ParseFailedException("parse products failed");
        }
    }
    
    private void parseTrademarks(Realm realm) {
        // parse trademarks
        if (!sections.containsKey(WebserviceId.TRADEMARKS)) {
            return;
        }
        
        postStatus(R.string.PARSING_TRADEMARKS);
        if (!TrademarkParser.importFromFile(sections.get(WebserviceId.TRADEMARKS).file, realm)) {
            throw new ParseFailedException("parse trademarks failed");
        }
    }
    
    private void parsePersonFunctions(Realm realm) {
        // parse person functions
        if (!sections.containsKey(WebserviceId.PERSON_FUNCTIONS)) {
            return;
        }
        
        postStatus(R.string.PARSING_PERSON_FUNCTIONS);
        if (!PersonFunctionParser.parse(sections.get(WebserviceId.PERSON_FUNCTIONS).file, realm)) {
            throw new ParseFailedException("parse person functions failed");
        }
    }
    
    private void parsePersons(Realm realm) {
        // parse persons
        if (!sections.containsKey(WebserviceId.PERSONS)) {
            return;
        }
        
        postStatus(R.string.PARSING_PERSONS);
        if (!PersonParser.parse(sections.get(WebserviceId.PERSONS).file, realm)) {
            throw new ParseFailedException("parse persons failed");
        }
    }
    
    private void parseSponsors(Realm realm) {
        // parse sponsors
        if (!sections.containsKey(WebserviceId.SPONSORS)) {
            return;
        }
        
        postStatus(R.string.PARSING_SPONSORS);
        if (!SponsorParser.parse(sections.get(WebserviceId.SPONSORS).file, realm)) {
            throw new ParseFailedException("parse sponsors failed");
        }
    }
    
    /**
     * Unlike the file-based steps, it does not read sections and posts no status event.
     */
    private void parseGarteToConfig(Realm realm) {
        // update local topic switcher config
        
        GarteToParser parser = new GarteToParser(realm);
        boolean success = parser.updateContent();
        
        if (!success) {
            throw new ParseFailedException("parse garteto config failed");
        }
    }
    
    /**
     * Uses isInterrupted, which leaves the interrupt flag set, so once the thread is interrupted
     * every later check in the same run also returns true.
     */
    private boolean isCancelled() {
        return Thread.currentThread().isInterrupted();
    }
    
    void setFresh(boolean fresh) {
        this.fresh = fresh;
    }
    
    /**
     * Replaces any earlier flags with a set holding only this type, whereas addUpdateType keeps
     * the existing ones; call this first, then add extra types such as FORCE_UPDATE.
     */
    void setUpdateType(UpdateManager.UpdateType flags) {
        this.flags = new HashSet<>();
        this.flags.add(flags);
    }
    
    private boolean isEmergencySupply() {
        return flags.contains(UpdateManager.UpdateType.EMERGENCY_SUPPLY);
    }
    
    /**
     * Creates the set lazily, so it works whether or not setUpdateType ran first; adding a type
     * twice leaves the HashSet unchanged.
     */
    void addUpdateType(UpdateManager.UpdateType type) {
        if (flags == null) {
            flags = new HashSet<>();
        }
        flags.add(type);
    }
    
    /**
     * The emergency check comes first, so flags holding both FULL and EMERGENCY_SUPPLY take the
     * emergency path, which only updates navigation.
     */
    private void performFullUpdate(Realm realm) {
        // perform normal full update, or emergency supply update
        
        if (isEmergencySupply()) {
            // emergency mode
            if (!isCancelled()) {
                parseNavigation(realm);
            }
        } else {
            // normal update mode
            
            if (AppConfig.getInstance().visibility != AppConfig.Visibility.NONE) {
                // Runs without an isCancelled check, and only when AppConfig visibility is not
                // NONE.
                TopicDayEditor.INSTANCE.syncCurrentTopic();
            }
            
            if (!isCancelled()) {
                parseNavigation(realm);
            }
            if (!isCancelled()) {
                parseSponsors(realm);
            }
            
            // The download starts after navigation and sponsors and before any category or entity
            // parsing, and it is not skipped on interrupt.
            store.setVerbose(fresh);
            store.start(localFilesQuery(), config);
            
            // Each category import is guarded separately, so an interrupt between two imports
            // stops all that follow; a missing section is skipped inside parseCategories.
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.CATEGORIES, CategoryType.EXHIBITOR, AppModule.EXHIBITOR_CATEGORY, R.string.PARSING_EXHIBITOR_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.STAND_BINDING_CATEGORIES, CategoryType.STAND_BINDING, AppModule.STAND_BINDING_CATEGORY, R.string.PARSING_STAND_BINDING_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.EVENT_CATEGORIES, CategoryType.EVENT, AppModule.EVENT_CATEGORY, R.string.PARSING_EVENT_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.EVENTDATE_CATEGORIES, CategoryType.EVENTDATE, AppModule.EVENT_DATE_CATEGORY, R.string.PARSING_EVENT_DATE_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.PRODUCT_CATEGORIES, CategoryType.PRODUCT, AppModule.PRODUCT_CATEGORY, R.string.PARSING_PRODUCT_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.TRADEMARK_CATEGORIES, CategoryType.TRADEMARK, AppModule.TRADEMARK_CATEGORY, R.string.PARSING_TRADEMARK_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.NEWS_CATEGORIES, CategoryType.NEWS, AppModule.NEWS_CATEGORY, R.string.PARSING_NEWS_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.CUSTOM_ENTITY_CATEGORIES, CategoryType.CUSTOM_ENTITY, AppModule.CUSTOM_ENTITY_CATEGORY, R.string.PARSING_CUSTOM_ENTITY_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.PERSON_CATEGORIES, CategoryType.PERSON, AppModule.PERSON_CATEGORY, R.string.PARSING_PERSON_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.SOTUSER_CATEGORIES, CategoryType.SOTUSER, AppModule.SOTUSER_CATEGORY, R.string.PARSING_SOTUSER_CATEGORIES);
            }
            if (!isCancelled()) {
                parseCategories(realm, WebserviceId.MATCH_CATEGORIES, CategoryType.MATCH, AppModule.MATCH_CATEGORY, R.string.PARSING_MATCH_CATEGORIES);
            }
            
            if (!isCancelled()) {
                parseHallsAndStands(realm);
            }
            
            if (!isCancelled()) {
                parseRouting(realm);
            }
            if (!isCancelled()) {
                parseProducts(realm);
            }
            if (!isCancelled()) {
                parseTrademarks(realm);
            }
            
            if (!isCancelled()) {
                parsePersons(realm);
            }
            if (!isCancelled()) {
                parsePersonFunctions(realm);
            }
            
            if (!isCancelled()) {
                parseExhibitors(realm);
            }
            // strict is false here, so news-source and non-native feed failures are only logged
            // and the full update carries on to events and custom entities.
            if (!isCancelled()) {
                updateNewsSources(realm, false);
            }
            if (!isCancelled()) {
                syncNews(realm, false);
            }
            
            if (!isCancelled()) {
                parseEvents(realm);
            }
            if (!isCancelled()) {
                parseCustomEntities(realm);
            }
            
            // The last step of a full update, run only when the match feature is enabled.
            if (!isCancelled() && App.component.matchConfig().isEnabled()) {
                BackendHelper.INSTANCE.refreshUserProfile();
            }
        }
    }
    
    /**
     * Covers news categories, persons, person functions, news sources and news; strict mode makes
     * every news failure abort the transaction.
     */
    private void performNewsUpdate(Realm realm) {
        // perform news update
        if (!isCancelled()) {
            parseCategories(realm, WebserviceId.NEWS_CATEGORIES, CategoryType.NEWS, AppModule.NEWS_CATEGORY, R.string.PARSING_NEWS_CATEGORIES);
        }
        if (!isCancelled()) {
            parsePersons(realm);
        }
        if (!isCancelled()) {
            parsePersonFunctions(realm);
        }
        if (!isCancelled()) {
            updateNewsSources(realm, true);
        }
        if (!isCancelled()) {
            syncNews(realm, true);
        }
    }
    
    void setSections(Map<WebserviceId, WebserviceEntry> sections) {
        this.sections = sections;
    }
    
    @NotNull
    private Function<Realm, List<LocalFile>> localFilesQuery() {
        // Returns a function that lists all LocalFile rows of a given Realm; it is handed to
        // store.start rather than evaluated here.
        return UpdateTransaction::findLocalFiles;
    }
    
    @NotNull
    private Function<Realm, List<LocalFile>> garteToFilesQuery() {
        return UpdateTransaction::findGarteToFiles;
    }
    
    /**
     * Returns the same map instance that setSections stored, not a copy.
     */
    Map<WebserviceId, WebserviceEntry> getSections() {
        return sections;
    }
    
    @Override
    public void execute(Realm realm) {
        prepareUpdate();
        // FULL or EMERGENCY_SUPPLY wins over NEWS, which wins over TOPIC_SWITCHER; for example,
        // flags {NEWS, FULL} run only the full update. With none of these flags, only
        // prepareUpdate and finishUpdate run.
        if (flags.contains(UpdateManager.UpdateType.FULL) || flags.contains(UpdateManager.UpdateType.EMERGENCY_SUPPLY)) {
            performFullUpdate(realm);
            
        } else if (flags.contains(UpdateManager.UpdateType.NEWS)) {
            performNewsUpdate(realm);
            
        } else if (flags.contains(UpdateManager.UpdateType.TOPIC_SWITCHER)) {
            // This step receives App.component.getEvents(), not the realm passed to execute.
            performGarteToUpdate(App.component.getEvents());
        }
        
        finishUpdate();
    }
    
    @Override
    public void onSuccess() {
        // Realm calls this after the transaction commits; a run whose steps were skipped by an
        // interrupt also ends here, after finishUpdate has posted CANCELED.
        ErrorResult res = new ErrorResult();
        res.response = UpdateOutcome.SUCCESS;
        EventBus.getDefault().post(res);
    }
    
    @Override
    public void onError(Throwable error) {
        // Realm calls this when execute throws, for example with a ParseFailedException; the
        // throwable travels with the event so listeners can read the cause.
        ErrorResult res = new ErrorResult();
        res.response = UpdateOutcome.ERROR;
        res.error = error;
        EventBus.getDefault().post(res);
    }
    
    /**
     * @param realm Realm instance
     * @return List of LocalFiles
     */
    private static List<LocalFile> findLocalFiles(Realm realm) {
        // Copies the live RealmResults into an ArrayList so the caller gets a plain List; the
        // LocalFile elements are still Realm-managed objects tied to this realm.
        return new ArrayList<>(realm.where(LocalFile.class).findAll());
    }
    
    /**
     * @param realm Realm instance
     * @return List of LocalFiles
     */
    private static List<LocalFile> findGarteToFiles(Realm realm) {
        // Queries every LocalFile row, with no filter, the same set as findLocalFiles.
        RealmResults<LocalFile> configs = realm.where(LocalFile.class).findAll();
        
        return new ArrayList<>(configs);
    }
    
    /**
     * The event's code is a string resource id such as R.string.PARSING_NEWS, not resolved text.
     */
    private void postStatus(int statusMessageStringRes) {
        ResponseInfo info = new ResponseInfo();
        info.code = statusMessageStringRes;
        EventBus.getDefault().post(info);
    }
}

/*
 * Synchronizes the user's favorites and notes with a backend and exports them as a CSV file for
 * sharing. A sync is scheduled with a delay, then reads every favorite and note record changed
 * since the last stored sync time, sends them in one Retrofit request, and writes the server's
 * changes back into the local realm inside transactions. Server timestamps are moved onto the
 * client clock by the measured difference between the two clocks. Progress and results are
 * announced on the default EventBus, with a sticky started event held from scheduling until the
 * request ends. The export builds one row per noted or favorited entity and hands the file to a
 * share chooser.
 */
package de.elmenex.messeapp.core.favorites;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.arch.core.util.Function;
import androidx.core.content.FileProvider;

import app2.App;
import app2.R;
import app.match.event.EmptyMarker;
import app.match.event.FavoriteChangedEvent;
import app.match.event.FavoriteSyncFailedEvent;
import app.match.event.FavoriteSyncStartedEvent;
import app.match.event.TimestampHolder;
import app.badge.Category;
import app.badge.CategoryType;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.match.BackendHelper;
import de.elmenex.messeapp.core.match.data.UserProfile;
import de.elmenex.messeapp.core.tools.CsvExporter;

import app.model.Entity;
import app.favorites.FavoriteChange;

import app.event.data.EventDate;
import app.event.data.EventLocation;

import app.exhibitor.Exhibitor;

import io.reactivex.Observable;

import io.realm.RealmModel;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import news.NewsItem;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import app.persistence.Person;

import app.product.Product;

import app.realm.ContactRecord;
import app.realm.RealmHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import preferences.PreferenceStore;

import app.data2.StandBinding;

import app.trademark.Trademark;

import static de.elmenex.messeapp.core.tools.CoreUtils.getPreferences;
import static de.elmenex.messeapp.core.tools.CoreUtils.getString;

/**
 * Acts as its own Retrofit callback for the sync request and as the CsvExporter callback for the
 * export. One instance carries the scheduling flag and sync start time across the delayed start
 * and the asynchronous response.
 */
public class FavoriteSyncManager implements Callback<FavoriteSyncResponse>, CsvExporter.Callback2 {

	private static final String TAG = "r";

	/**
	 * True from the moment a sync is scheduled until its delayed run begins. Later calls to
	 * scheduleSyncAfter are dropped while it is set.
	 */
	private boolean scheduled;
	/**
	 * Written at the start of each performSync and, after a successful response, saved as
	 * lastFavSyncTimestamp. It becomes the lower bound for the next sync's change query.
	 */
	private long syncTimestamp; // client time of local sync start

	/**
	 * Kept as a builder so that each sync builds a fresh Retrofit instance with whatever base URL
	 * the provider gives at that moment.
	 */
	private Retrofit.Builder retrofitBuilder;
	private Provider<String> baseUrlProvider;
	/**
	 * Supplies the activity whose realms receive server changes and feed the export. Only
	 * applyServerChanges checks it for null.
	 */
	private Provider<BaseActivity> activityProvider;
	private Provider<Context> contextProvider;

	/**
	 * performSync overwrites this value when it starts. A value set here therefore lasts only
	 * until the next sync begins, or is stored as the sync time if it is set while a request is in
	 * flight.
	 */
	public void setSyncVersion(long syncVersion) {
		this.syncTimestamp = syncVersion;
	}

	@Inject
	FavoriteSyncManager(Retrofit.Builder retrofitBuilder, Provider<String> baseUrlProvider, Provider<BaseActivity> activityProvider, Provider<Context> contextProvider) {
		this.retrofitBuilder = retrofitBuilder;
		this.baseUrlProvider = baseUrlProvider;
		this.activityProvider = activityProvider;
		this.contextProvider = contextProvider;
	}

	/**
	 * Uses a fixed delay of 5 seconds, which becomes 5000 ms in the handler.
	 */
	public void scheduleSync() {
		scheduleSyncAfter(5);
	}

	/**
	 * The checks run in a fixed order. A user who is not logged in gets a failure event, a second
	 * call while a sync is pending is ignored, and only a call that passes both sets the flag and
	 * posts the started event.
	 */
	public void scheduleSyncAfter(int seconds) {
		if (!AppConfig.getInstance().showDebugInfo) {
			return;
		}

		if (!BackendHelper.INSTANCE.isLoggedIn()) {
			EventBus.getDefault().post(new FavoriteSyncFailedEvent());
			return;
		}

		// Collapses bursts of changes into one request. The flag is cleared when the delayed run
		// starts, not when the response arrives, so a new sync can be scheduled while a request is
		// still in flight.
		if (scheduled) {
			Log.d(TAG, "favorite sync already scheduled");
			return;
		}

		scheduled = true;

		// The event is sticky, so subscribers that register later still see that a sync is
		// running. It is removed on a missing profile, in onResponse and in onFailure.
		EventBus.getDefault().postSticky(new FavoriteSyncStartedEvent());
		Log.d(TAG, "favorite sync scheduled");

		// Posts to the main looper, so performSync and its realm reads run on the main thread. For
		// example, seconds = 5 gives a delay of 5000 ms.
		new Handler(Looper.getMainLooper()).postDelayed(this::performSync, seconds * 1000);
	}

	/**
	 * Collects the local changes, builds the request and sends it asynchronously. The result
	 * arrives in onResponse or onFailure.
	 */
	private void performSync() {
		scheduled = false;
		// The start time is taken before the realms are read. A change made while the request is
		// running carries a later time than the value stored on success, so the next sync still
		// picks it up.
		syncTimestamp = System.currentTimeMillis();

		UserProfile profile = App.component.getMessenger().loadProfile();
		if (profile == null) {
			EventBus.getDefault().removeStickyEvent(FavoriteSyncStartedEvent.class);
			EventBus.getDefault().post(new FavoriteSyncFailedEvent());
			return;
		}

		// Defaults to 0 when no sync has succeeded yet. The queries then return every record whose
		// timestamp is greater than 0.
		long lastSyncTimestamp = getPreferences().getLong("lastFavSyncTimestamp", 0);

		List<UserContentJson> changedFavorites;
		List<UserContentJson> changedNotes;
		// Both realms are closed as soon as collection ends. This is possible because the request
		// carries only plain UserContentJson copies, not live realm objects.
		try (Realm realm = App.component.getEvents(); Realm defaultRealm = App.component.getFavoriteIds()) {
			changedFavorites = collectFavorites(realm, defaultRealm, lastSyncTimestamp);
			changedNotes = collectNotes(realm, defaultRealm, lastSyncTimestamp);
		}

		FavoriteSyncRequest r = new FavoriteSyncRequest();
		r.changedFavorites = changedFavorites;
		r.changedNotes = changedNotes;
		r.currentTime = formatTimestamp(System.currentTimeMillis());
		r.lastSyncTime = formatTimestamp(lastSyncTimestamp);
		// The stored password is sent only in the remember-password login mode; in every other
		// mode the field is null.
		r.password = (AppConfig.getInstance().loginMode == AppConfig.LoginMode.USERNAME_AND_REMEMBER_PASSWORD) ? PreferenceStore.INSTANCE.getString("login_password") : null;

		Retrofit retrofit = retrofitBuilder
				.baseUrl(baseUrlProvider.get())
				.build();
		// Sends the device token and the profile id next to the request body. enqueue returns
		// immediately and reports back through this object.
		retrofit.create(FavoriteSyncResource.class)
				.syncFavorites(PreferenceStore.INSTANCE.getString("jwt_app_device"), profile.getId(), r)
				.enqueue(this);
	}

	@Override
	public void onResponse(Call<FavoriteSyncResponse> call, Response<FavoriteSyncResponse> response) {
		EventBus.getDefault().removeStickyEvent(FavoriteSyncStartedEvent.class);

		if (!response.isSuccessful()) {
			EventBus.getDefault().post(new FavoriteSyncFailedEvent());
			Request request = call.request();
			Log.e(TAG, "favorite synchronization failed: " + response.code() + " " + response.message() + " : " + request);
			Toast.makeText(contextProvider.get(), R.string.favoriteSyncFailed, Toast.LENGTH_SHORT).show();
			return;
		}
		// On a successful response the body supplies the server's current time plus the favorites
		// and notes changed on the server.
		FavoriteSyncResponse changes = response.body();

		String currentTime = changes.currentTime;

		// client time when changes are received
		long clientTime = System.currentTimeMillis();

		// server time when response was sent
		long serverTime = parseTimestamp(currentTime);
		// An unreadable server time ends the method without a failure event. The stored sync time
		// then stays unchanged, so the next sync sends the same local changes again.
		if (serverTime < 0) {
			Log.e(TAG, "wrong format for backend current time: " + currentTime);
			return;
		}

		// store new sync timestamp in preferences
		getPreferences().edit()
				.putLong("lastFavSyncTimestamp", syncTimestamp)
				.apply();

		// The shift is the client time minus the server time. For example, a server time of
		// 1,000,000 ms received at client time 1,030,000 ms gives a shift of +30,000, so a server
		// change stamped 990,000 is stored as 1,020,000.
		applyServerChanges(changes.favorites, changes.notes, clientTime - serverTime);

		// Passes the sync start time that was just saved as lastFavSyncTimestamp to subscribers.
		EventBus.getDefault().post(new TimestampHolder(syncTimestamp));
		Log.i(TAG, "favorite synchronization successful");
	}

	/**
	 * Writes each server change into the activity's realms with the time moved onto the client
	 * clock. Entries with an unknown kind or an unreadable time are logged and skipped, and the
	 * rest are still applied.
	 */
	private void applyServerChanges(List<UserContentJson> favorites, List<UserContentJson> notes, long timeShift) {
		BaseActivity activity = activityProvider.get();
		// Without an activity, or without either of its realms, the method returns quietly and no
		// change events are posted.
		if (activity == null) {
			return;
		}

		Realm defaultRealm = activity.getDefaultRealm();
		if (defaultRealm == null) {
			return;
		}

		Realm realm = activity.getTopicRealm();
		if (realm == null) {
			return;
		}

		for (UserContentJson f: favorites) {
			UserContentKind kind = UserContentKind.fromValue(f.kind);
			UserContentType type = toUserContentType(kind);
			// toUserContentType returns null both when fromValue found no match and when the kind
			// is UNKNOWN.
			if (type == null) {
				Log.e(TAG, "unknown favorite kind: " + f.kind);
				continue;
			}

			long time = parseTimestamp(f.lastModified);
			if (time < 0) {
				Log.e(TAG, "wrong format for last modified time of entity " + f.id + ": " + f.lastModified);
				continue;
			}

			// Favorites use both realms, because a category favorite must first be resolved in the
			// topic realm.
			applyFavoriteChange(realm, defaultRealm, time + timeShift, f, kind, type);
			// One event is posted per applied favorite, so subscribers may receive many events for
			// a single sync.
			EventBus.getDefault().post(new FavoriteChangedEvent());
		}

		for (UserContentJson n: notes) {
			UserContentKind kind = UserContentKind.fromValue(n.kind);
			UserContentType type = toUserContentType(kind);
			if (type == null) {
				Log.e(TAG, "unknown favorite kind: " + n.kind);
				continue;
			}

			long time = parseTimestamp(n.lastModified);
			if (time < 0) {
				Log.e(TAG, "wrong format for last modified time of entity " + n.id + ": " + n.lastModified);
				continue;
			}

			// Notes go straight to the default realm with the server id used as the realm id.
			applyNoteChange(defaultRealm, n, type, time + timeShift);
			EventBus.getDefault().post(new EmptyMarker());
		}
	}

	@Override
	public void onFailure(Call<FavoriteSyncResponse> call, Throwable t) {
		EventBus.getDefault().removeStickyEvent(FavoriteSyncStartedEvent.class);
		EventBus.getDefault().post(new FavoriteSyncFailedEvent());
		Log.e(TAG, "favorite synchronization failed", t);
		Toast.makeText(contextProvider.get(), R.string.favoriteSyncFailed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Maps each kind to the string used on the wire. UNKNOWN is sent when a category type has no
	 * matching kind.
	 */
	private enum UserContentKind {
		EXHIBITOR     ("organization"),
		PRODUCT       ("product"),
		TRADEMARK     ("trademark"),
		EVENT_DATE    ("eventdate"),
		NEWS          ("news"),
		EXHIBITOR_CATEGORY ("organizationcategory"),
		PRODUCT_CATEGORY ("productcategory"),
		NEWS_CATEGORY ("newscategory"),
		PERSON        ("person"),
		MATCH_PERSON  ("sotuser"),
		UNKNOWN       ("unknown");

		private String value;

		UserContentKind(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * Matches case-insensitively, so "Product" and "product" both give PRODUCT. It returns
		 * null when nothing matches, and toUserContentType then also returns null.
		 */
		public static UserContentKind fromValue(String v) {
			for (UserContentKind type : values()) {
				if (type.value.equalsIgnoreCase(v)) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * Builds all rows synchronously on the calling thread, then lets CsvExporter write the file.
	 * The result comes back through onExported, onError or onPermissionDenied.
	 */
	public void exportCsv() {
		List<List<String>> rows = buildCsvRows();

		CsvExporter exporter = new CsvExporter(this);
		exporter.setRows(rows);
		exporter.export("favoritesAndNotes.csv");
	}

	/**
	 * The header row comes first, followed by one block per type in the order shown. Categories
	 * are not part of the export.
	 */
	private List<List<String>> buildCsvRows() {
		Realm realm = activityProvider.get().getTopicRealm();
		Realm defaultRealm = activityProvider.get().getDefaultRealm();

		List<List<String>> rows = new LinkedList<>();
		rows.add(getCsvHeader());
		addEntityRows(realm, defaultRealm, UserContentType.EXHIBITOR, rows);
		addEntityRows(realm, defaultRealm, UserContentType.EVENT_DATE, rows);
		addEntityRows(realm, defaultRealm, UserContentType.PERSON, rows);
		addEntityRows(realm, defaultRealm, UserContentType.NEWS_ITEM, rows);
		addEntityRows(realm, defaultRealm, UserContentType.PRODUCT, rows);
		addEntityRows(realm, defaultRealm, UserContentType.TRADEMARK, rows);
		return rows;
	}

	private List<String> getCsvHeader() {
		return Arrays.asList(
				getString(R.string.csvHeaderKind),
				getString(R.string.csvHeaderId),
				getString(R.string.csvHeaderNote),
				getString(R.string.csvHeaderFavorite),
				getString(R.string.csvHeaderName),
				getString(R.string.csvHeaderDetails)
		);
	}

	/**
	 * Appends one six-column row for each record from queryNotedFavorites whose entity is found in
	 * the topic realm. Records without an entity produce no row.
	 */
	private void addEntityRows(Realm realm, Realm defaultRealm, UserContentType type, List<List<String>> rows) {
		RealmResults<ContactRecord> favorites = RealmUtils.queryNotedFavorites(defaultRealm, type);
		String kind = getKindLabel(type);
		for (ContactRecord r: favorites) {
			RealmModel entity = findEntityByRealmId(realm, type, r.getRealmId());
			if (entity == null) {
				continue;
			}

			List<String> row = new LinkedList<>();
			row.add(kind);
			// The id column holds whatever getEntityId returns, which is an entity's name or
			// title.
			row.add(getEntityId((Entity)entity));
			row.add(r.getNotes() == null ? "" : r.getNotes());
			// The favorite column holds "X" for a favorite and stays empty otherwise.
			row.add(r.isFavorite() ? "X" : "");
			row.add(getEntityName((Entity)entity));
			row.add(getEntityDetails((Entity)entity));
			rows.add(row);
		}
	}

	@Override
	public void onExported(File f) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		Context c = App.component.getContext();
		// The authority is built from the package name twice, for example "pkg.pkg.provider". It
		// must match a FileProvider declared in the manifest, or getUriForFile throws an
		// IllegalArgumentException.
		Uri uri = FileProvider.getUriForFile(c, c.getPackageName() + "." + c.getPackageName() + ".provider", f);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.exportSubject));
		// Without this flag the receiving app could not open the content URI.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activityProvider.get().startActivity(Intent.createChooser(emailIntent, getString(R.string.exportChooserTitle)));
	}

	/**
	 * Returns the exhibitor description, the event date description or the news summary. Persons,
	 * products, trademarks and any other type give an empty string, and a null text also becomes
	 * an empty string.
	 */
	private String getEntityName(Entity entity) {
		String d;

		if (entity instanceof Exhibitor) {
			d = ((Exhibitor)entity).getDescription();
		}

		else if (entity instanceof EventDate) {
			d = ((EventDate)entity).description;
		}

		else if (entity instanceof Person) {
			return "";
		}

		else if (entity instanceof NewsItem) {
			d = ((NewsItem)entity).getSummary();
		}

		else if (entity instanceof Product) {
			return "";
		}

		else if (entity instanceof Trademark) {
			return "";
		} else {
			d = "";
		}

		return d == null ? "" : d;
	}

	/**
	 * For exhibitors, joins the display names of all stands. For event dates, gives the location
	 * name. Every other type gives an empty string.
	 */
	private String getEntityDetails(Entity entity) {
		String details;

		if (entity instanceof Exhibitor) {
			Exhibitor ex = (Exhibitor)entity;
			int n = ex.getStandBindings().size();
			details = "";
			int c = 0;
			for (StandBinding b: ex.getStandBindings()) {
				c++;
				details += b.getStand().getDisplayName();
				// Because c is compared with the binding count, no separator follows the last
				// stand. Stands A, B and C give "A, B, C", one stand gives "A", and none gives "".
				if (c != n) {
					details += ", ";
				}
			}
		}

		else if (entity instanceof EventDate) {
			// An event date without a location gives an empty detail column.
			EventLocation loc = ((EventDate)entity).getLocation();
			details =  loc != null ? loc.getName() : "";
		}

		else if (entity instanceof Person) {
			return "";
		}

		else if (entity instanceof NewsItem) {
			return "";
		}

		else if (entity instanceof  Product) {
			return "";
		}

		else if (entity instanceof Trademark) {
			return "";
		} else {
			details = "";
		}

		return details == null ? "" : details;
	}

	@Override
	public void onError(Exception ex) {
	}

	@Override
	public void onPermissionDenied() {
		Toast.makeText(App.component.getContext(), R.string.exportPermissionDenied, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Exhibitors, products, trademarks, event dates and news are sent with their realm id.
	 * Categories and persons first need their entity from the topic realm, which supplies the id
	 * and kind the server expects.
	 */
	private List<UserContentJson> collectFavorites(Realm realm, Realm defaultRealm, long timestamp) {
		List<UserContentJson> changedFavorites = new ArrayList<>();

		collectFavoriteEntries(defaultRealm, UserContentType.EXHIBITOR, changedFavorites, timestamp);
		collectFavoriteEntries(defaultRealm, UserContentType.PRODUCT, changedFavorites, timestamp);
		collectFavoriteEntries(defaultRealm, UserContentType.TRADEMARK, changedFavorites, timestamp);
		collectFavoriteEntries(defaultRealm, UserContentType.EVENT_DATE, changedFavorites, timestamp);
		collectFavoriteEntries(defaultRealm, UserContentType.NEWS_ITEM, changedFavorites, timestamp);

		// Categories are sent by categoryId and a kind derived from the category type.
		// applyFavoriteChange relies on this pair to find the category again.
		collectEntityFavorites(realm, defaultRealm, changedFavorites, timestamp, UserContentType.CATEGORY, Category.class, "realmId", FavoriteSyncManager::getCategoryIdentifier, this::getCategoryKind);
		// Persons are sent by their entity id, with MATCH_PERSON or PERSON chosen per person.
		collectEntityFavorites(realm, defaultRealm, changedFavorites, timestamp, UserContentType.PERSON, Person.class, "realmId", Person::getId, FavoriteSyncManager::getPersonKind);
		return changedFavorites;
	}

	/**
	 * Covers the same five plain types as collectFavorites, plus persons. Category notes are not
	 * collected.
	 */
	private List<UserContentJson> collectNotes(Realm realm, Realm defaultRealm, long timestamp) {
		List<UserContentJson> changedNotes = new ArrayList<>();

		collectNoteEntries(defaultRealm, UserContentType.EXHIBITOR, changedNotes, timestamp);
		collectNoteEntries(defaultRealm, UserContentType.PRODUCT, changedNotes, timestamp);
		collectNoteEntries(defaultRealm, UserContentType.TRADEMARK, changedNotes, timestamp);
		collectNoteEntries(defaultRealm, UserContentType.EVENT_DATE, changedNotes, timestamp);
		collectNoteEntries(defaultRealm, UserContentType.NEWS_ITEM, changedNotes, timestamp);

		collectPersonNotes(realm, defaultRealm, changedNotes, timestamp, Person::getId, FavoriteSyncManager::getPersonKindForNote);
		return changedNotes;
	}

	/**
	 * Selects the records of one type whose favorite time is strictly after the last sync. A
	 * record stamped exactly at the last sync time is therefore not sent again.
	 */
	private void collectFavoriteEntries(Realm realm, UserContentType type, List<UserContentJson> result, long timestamp) {
		RealmResults<ContactRecord> favorites = realm.where(ContactRecord.class)
				.equalTo("typeString", type.name())
				.greaterThan("favoriteTimestamp", timestamp)
				.findAll();

		for (ContactRecord record: favorites) {
			UserContentJson userContent = new UserContentJson();
			userContent.id = record.getRealmId();
			userContent.kind = toUserContentKindOf(type).getValue();
			FavoriteChange favoriteChange = record.getFavoriteChange();
			// The sent time and the deleted flag come from the record's FavoriteChange, formatted
			// to whole seconds.
			userContent.lastModified = formatTimestamp(favoriteChange.timestamp);
			userContent.deleted = favoriteChange.deleted;
			result.add(userContent);
		}
	}

	/**
	 * Joins the changed records with their entities through loadFavoriteEntityMap. The supplied
	 * functions build each entry's id and kind from the entity, so records without an entity are
	 * left out.
	 */
	private <T extends RealmModel & Entity> void collectEntityFavorites(Realm realm, Realm defaultRealm, List<UserContentJson> result, long timestamp, UserContentType type, Class<T> clazz, String fieldName, Function<T, String> idFunction, Function<T, UserContentKind> kindFunction) {
		Map<ContactRecord, T> data = loadFavoriteEntityMap(realm, defaultRealm, "favoriteTimestamp", timestamp, type, clazz, fieldName);
		for (Map.Entry<ContactRecord, T> e: data.entrySet()) {
			ContactRecord record = e.getKey();
			T entity = e.getValue();

			UserContentKind kind = kindFunction.apply(entity);

			UserContentJson userContent = new UserContentJson();
			userContent.id = idFunction.apply(entity);
			userContent.kind = kind.getValue();
			FavoriteChange favoriteChange = record.getFavoriteChange();
			userContent.lastModified = formatTimestamp(favoriteChange.timestamp);
			userContent.deleted = favoriteChange.deleted;
			result.add(userContent);
		}
	}

	/**
	 * Selects records by the note time instead of the favorite time, and sends the note text in
	 * place of a deleted flag.
	 */
	private void collectNoteEntries(Realm realm, UserContentType type, List<UserContentJson> result, long timestamp) {
		RealmResults<ContactRecord> notes = realm.where(ContactRecord.class)
				.equalTo("typeString", type.name())
				.greaterThan("noteTimestamp", timestamp)
				.findAll();

		for (ContactRecord record: notes) {
			UserContentJson userContent = new UserContentJson();
			userContent.id = record.getRealmId();
			userContent.kind = toUserContentKindOf(type).getValue();
			userContent.lastModified = formatTimestamp(record.getNoteTimestamp());
			userContent.text = record.getNotes();
			result.add(userContent);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends RealmModel & Entity> void collectPersonNotes(Realm realm, Realm defaultRealm, List<UserContentJson> result, long timestamp, Function<T, String> idFunction, Function<T, UserContentKind> kindFunction) {
		Map<ContactRecord, Person> data = loadFavoriteEntityMap(realm, defaultRealm, "noteTimestamp", timestamp, UserContentType.PERSON, Person.class, "realmId");
		for (Map.Entry<ContactRecord, Person> e: data.entrySet()) {
			ContactRecord record = e.getKey();
			// The map holds Person values. The cast only lets them reach the generic functions,
			// which the caller supplies for Person.
			T entity = (T) e.getValue();
			UserContentKind kind = kindFunction.apply(entity);

			UserContentJson userContent = new UserContentJson();
			userContent.id = idFunction.apply(entity);
			userContent.kind = kind.getValue();
			userContent.lastModified = formatTimestamp(record.getNoteTimestamp());
			userContent.text = record.getNotes();
			result.add(userContent);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends RealmModel & Entity> Map<ContactRecord, T> loadFavoriteEntityMap(Realm realm, Realm defaultRealm, String timestampFieldName, long timestamp, UserContentType type, Class<T> clazz, String idFieldName) {
		RealmResults<ContactRecord> favoritesAndNotes = defaultRealm.where(ContactRecord.class)
				.equalTo("typeString", type.name())
				.greaterThan(timestampFieldName, timestamp)
				.findAll();

		// RxJava is used here only for list transforms. No scheduler is given, so blockingGet runs
		// everything on the calling thread, where the realm objects belong.
		List<String> ids = Observable.fromIterable(favoritesAndNotes)
				.map(ContactRecord::getRealmId)
				.toList()
				.blockingGet();

		RealmResults<T> entities = realm.where(clazz)
				.in(idFieldName, ids.toArray(new String[]{}))
				.findAll();

		List<String> entityIds = Observable.fromIterable(entities)
				.map(e -> e.getId())
				.toList()
				.blockingGet();

		// Records without an entity are left out; records and entities are each ordered by id
		// before being combined into pairs, so a record's realm id and its entity's getId must be
		// the same value for the pairs to line up.
		return (Map) Observable.fromIterable(favoritesAndNotes)
				.filter(c -> entityIds.contains(c.getRealmId()))
				.sorted(FavoriteSyncManager::compareFavoritesById)
				.zipWith(
						Observable.fromIterable(entities)
								.sorted(FavoriteSyncManager::compareEntitiesById),
						Pair::new)
				.toMap(FavoriteSyncManager::getFavoriteKey, FavoriteSyncManager::getEntityValue)
				.blockingGet();
	}

	/**
	 * Uses plain string order, so "10" sorts before "9". The same order on both sides keeps the
	 * zipped pairs aligned.
	 */
	private static int compareFavoritesById(ContactRecord c1, ContactRecord c2) {
		return c1.getRealmId().compareTo(c2.getRealmId());
	}

	private static int compareEntitiesById(RealmModel c1, RealmModel c2) {
		return ((Entity) c1).getId().compareTo(((Entity) c2).getId());
	}

	/**
	 * Unpacks the raw pair for toMap. The throws clause matches the RxJava function signature.
	 */
	private static ContactRecord getFavoriteKey(Pair p) throws Exception {
		return (ContactRecord) p.first;
	}

	private static RealmModel getEntityValue(Pair p) throws Exception {
		return (RealmModel) p.second;
	}

	/**
	 * Must run inside a transaction on the given realm, because it may create a record. It reuses
	 * an existing record of the same id and type, or creates one, and then applies the change to
	 * it.
	 */
	private static void writeFavorite(String realmId, UserContentType type, final FavoriteChange favoriteChange, Realm realm) {
		RealmHelper realmHelper = RealmHelper.builder().setRealm(realm).build();
		ContactRecord contactRecord = realmHelper.findUserContent(realmId, r -> isFavoriteOfType(type, r));
		if (contactRecord == null) {
			contactRecord = RealmUtils.createUserContent(realm, type, realmId);
		}
		contactRecord.applyFavoriteChange(favoriteChange);
		// Closes only the helper built around the realm. The transaction that owns the realm is
		// left open.
		realmHelper.close();
	}

	/**
	 * Limits the lookup to records of the given type, since the same realm id may appear under
	 * more than one type.
	 */
	private static boolean isFavoriteOfType(UserContentType type, ContactRecord r) throws Exception {
		return r.getType() == type;
	}

	/**
	 * Like writeFavorite, but it sets the note time to the shifted server time and replaces the
	 * note text.
	 */
	private static void writeNote(String realmId, UserContentType type, long timestamp, UserContentJson noteData, Realm realm) {
		RealmHelper realmHelper = RealmHelper.builder().setRealm(realm).build();
		ContactRecord contactRecord = realmHelper.findUserContent(realmId, r -> isNoteOfType(type, r));
		if (contactRecord == null) {
			contactRecord = RealmUtils.createUserContent(realm, type, realmId);
		}
		contactRecord.setNoteTimestamp(timestamp);
		contactRecord.setNotes(noteData.text);
		realmHelper.close();
	}

	private static boolean isNoteOfType(UserContentType type, ContactRecord r) throws Exception {
		return r.getType() == type;
	}

	/**
	 * Match persons are sent as "sotuser" and all other persons as "person".
	 */
	private static UserContentKind getPersonKind(Person person) {
		return person.isMatchPerson() ? UserContentKind.MATCH_PERSON : UserContentKind.PERSON;
	}

	private static UserContentKind getPersonKindForNote(Person person) {
		return person.isMatchPerson() ? UserContentKind.MATCH_PERSON : UserContentKind.PERSON;
	}

	/**
	 * Returns categoryId rather than the realm id, so the server sees the category's own
	 * identifier.
	 */
	private static String getCategoryIdentifier(Category category) {
		return category.getCategoryId();
	}

	/**
	 * Category types without a matching kind give UNKNOWN, which is sent as "unknown".
	 */
	private UserContentKind getCategoryKind(Category category) {
		return toUserContentKind(category.getType());
	}

	/**
	 * For a category, the server's categoryId and kind are turned back into the local category's
	 * id. Every other type uses the server id as the realm id unchanged.
	 */
	private void applyFavoriteChange(Realm realm, Realm defaultRealm, long serverTime, UserContentJson f, UserContentKind kind, UserContentType type) {
		FavoriteChange favoriteChange = new FavoriteChange(serverTime, f.deleted);
		String realmId;
		if (type == UserContentType.CATEGORY) {
			// type is CATEGORY only for the three category kinds, so toCategoryType cannot throw
			// here.
			Category category = realm.where(Category.class)
					.equalTo("categoryId", f.id)
					.equalTo("categoryTypeName", toCategoryType(kind).name())
					.findFirst();
			if (category != null) {
				realmId = category.getId();
			} else {
				// A category that is missing from the topic realm is dropped without a log entry.
				return;
			}
		} else {
			realmId = f.id;
		}
		// The write runs in its own transaction on defaultRealm, one transaction per favorite.
		defaultRealm.executeTransaction(r -> writeFavorite(realmId, type, favoriteChange, r));
	}

	/**
	 * Unlike favorites, no id translation happens here, so the server id is written as the realm
	 * id.
	 */
	private void applyNoteChange(Realm realm, UserContentJson n, UserContentType type, long serverTime) {
		String realmId = n.id;
		realm.executeTransaction(r -> writeNote(realmId, type, serverTime, n, r));
	}

	/**
	 * Maps a wire kind to the local storage type. All three category kinds map to CATEGORY, and
	 * both person kinds map to PERSON.
	 */
	private UserContentType toUserContentType(UserContentKind kind) {
		// kinds unknown to this app version are reported by the caller
		if (kind == null) {
			return null;
		}

		switch (kind) {
			case EXHIBITOR:
				return UserContentType.EXHIBITOR;

			case EVENT_DATE:
				return UserContentType.EVENT_DATE;

			case PRODUCT:
				return UserContentType.PRODUCT;

			case TRADEMARK:
				return UserContentType.TRADEMARK;

			case NEWS:
				return UserContentType.NEWS_ITEM;

			case EXHIBITOR_CATEGORY:
			case PRODUCT_CATEGORY:
			case NEWS_CATEGORY:
				return UserContentType.CATEGORY;

			case PERSON:
			case MATCH_PERSON:
				return UserContentType.PERSON;

			default:
				return null;
		}
	}

	/**
	 * Only exhibitor, product and news category types have a kind; every other type leads to
	 * UNKNOWN below.
	 */
	private UserContentKind toUserContentKind(CategoryType type) {
		switch (type) {
			case EXHIBITOR:
				return UserContentKind.EXHIBITOR_CATEGORY;

			case PRODUCT:
				return UserContentKind.PRODUCT_CATEGORY;

			case NEWS:
				return UserContentKind.NEWS_CATEGORY;

			default:
				// fall through on purpose
		}

		return UserContentKind.UNKNOWN;
	}

	/**
	 * Only the five plain types are passed in from the collect methods. CATEGORY and any other
	 * type give UNKNOWN.
	 */
	private UserContentKind toUserContentKindOf(UserContentType type) {
		switch (type) {
			case EXHIBITOR:
				return UserContentKind.EXHIBITOR;

			case EVENT_DATE:
				return UserContentKind.EVENT_DATE;

			case PERSON:
				return UserContentKind.PERSON;

			case NEWS_ITEM:
				return UserContentKind.NEWS;

			case PRODUCT:
				return UserContentKind.PRODUCT;

			case TRADEMARK:
				return UserContentKind.TRADEMARK;

			default:
				return UserContentKind.UNKNOWN;
		}
	}

	/**
	 * Accepts only the three category kinds; any other kind throws.
	 */
	private CategoryType toCategoryType(UserContentKind kind) {
		switch (kind) {
			case EXHIBITOR_CATEGORY:
				return CategoryType.EXHIBITOR;

			case PRODUCT_CATEGORY:
				return CategoryType.PRODUCT;

			case NEWS_CATEGORY:
				return CategoryType.NEWS;

			default:
				break;
		}

		throw new IllegalArgumentException("No matching CategoryType for userContentKind: " + kind);
	}

	/**
	 * Formats in the device's default time zone with second precision, so milliseconds are
	 * dropped: 1,234 ms past a second is sent as that second. A new formatter is made on each
	 * call, so no instance is shared.
	 */
	private String formatTimestamp(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/**
	 * Uses the same pattern and zone as formatTimestamp. Callers treat any negative result as a
	 * parse failure.
	 */
	private long parseTimestamp(String timestamp) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * Covers every type that buildCsvRows exports, plus CATEGORY. Any other type throws.
	 */
	private String getKindLabel(UserContentType type) {
		switch (type) {
			case EXHIBITOR:
				return getString(R.string.kindExhibitor);
			case EVENT_DATE:
				return getString(R.string.kindEventDate);
			case PERSON:
				return getString(R.string.kindPerson);
			case  NEWS_ITEM:
				return getString(R.string.kindNews);
			case PRODUCT:
				return getString(R.string.kindProduct);
			case TRADEMARK:
				return getString(R.string.kindTrademark);
			case CATEGORY:
				return getString(R.string.kindCategory);

			default:
				throw new IllegalArgumentException("unknown user content type: " + type.name());
		}
	}

	/**
	 * Returns a display name or title rather than an identifier. An entity of a class not listed
	 * here throws.
	 */
	private String getEntityId(Entity entity) {
		if (entity instanceof Exhibitor) {
			return ((Exhibitor)entity).getName();
		}

		if (entity instanceof EventDate) {
			return ((EventDate)entity).title;
		}

		if (entity instanceof Person) {
			return ((Person)entity).getName();
		}

		if (entity instanceof NewsItem) {
			return ((NewsItem)entity).getTitle();
		}

		if (entity instanceof Product) {
			return ((Product)entity).getName();
		}

		if (entity instanceof Trademark) {
			return ((Trademark)entity).getName();
		}

		if (entity instanceof Category) {
			return ((Category)entity).getName();
		}

		throw new IllegalArgumentException("unknown entity type: " + entity.getClass().getCanonicalName());
	}

	@SuppressWarnings("unchecked")
	private <T extends RealmModel & Entity> T findEntityByRealmId(Realm realm, UserContentType type, String realmId) {
		return (T)realm
				.where(RealmUtils.getEntityClass(type))
				.equalTo("realmId", realmId)
				.findFirst();
	}
}

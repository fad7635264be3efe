/*
 * Runs one data update per start command on a background handler thread and stops once the update
 * manager posts its result. onStartCommand copies the intent flags into fields and queues a
 * message. UpdateHandler reads those flags to pick a news-only or full update and, when a
 * notification is wanted, first records the ids of the news items already stored. The result
 * arrives over EventBus on the main thread, where the recorded ids decide which news items are
 * notified.
 */
package de.elmenex.messeapp.core.update;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app2.App;
import app2.R;

import app.realm2.UserContentType;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app.result.ValueHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import app.realm.ContactRecord;

import news.NewsItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;

import app.service.BaseService;

import update.UpdateManager;

public class DataUpdateService extends BaseService {

	private static final String TAG = DataUpdateService.class.getSimpleName();

	private boolean showNotification;
	private boolean newsUpdate;
	private boolean silentMode;
	private UpdateHandler handler;

	@Inject
	Realm realm;

	@Inject
	Realm newsRealm;

	@Inject
	UpdateManager updater;

	/**
	 * Ids of all news items present before the update started; null until loadViewedIds runs,
	 * which happens only when showNotification is set. Volatile because the handler thread writes
	 * it and the main thread reads it.
	 */
	private volatile Set<String> viewedIds;

	// notifies about news items that are not marked as viewed and were not known before the update
	private void notifyUnviewedNews() {

		// Content ids of news items that have a viewed ContactRecord in the news realm; the
		// NewsItem query below excludes these.
		String[] ids = Observable.fromIterable(newsRealm.where(ContactRecord.class)
				.equalTo("viewed", true)
				.equalTo("typeString", UserContentType.NEWS_ITEM.name())
				.findAll())
				.map(ContactRecord::getContentId)
				.toList()
				.blockingGet()
				.toArray(new String[0]);
		List<NewsItem> notifyItems = Observable.fromIterable(realm.where(NewsItem.class).not()
				.in("realmId", ids).findAll())
				.filter(item -> isUnviewed(item))
				.toList()
				.blockingGet();

		if (!notifyItems.isEmpty()) {
			postNotification(notifyItems);
		}
	}

	private void loadViewedIds() {

		try (Realm realm = App.component.getEvents()) {
			RealmResults<NewsItem> newsItems = realm.where(NewsItem.class).findAll();
			viewedIds = new HashSet<>(Observable.fromIterable(newsItems)
					.map(DataUpdateService::idOf)
					.toList()
					.blockingGet());
		}
	}

	/**
	 * A null set means the ids were never loaded, so no item counts as unviewed and nothing is
	 * notified.
	 */
	private boolean isUnviewed(NewsItem newsItem) throws Exception {
		return viewedIds != null && !viewedIds.contains(newsItem.getId2());
	}

	private static String idOf(NewsItem newsItem) throws Exception {
		return newsItem.getId2();
	}

	private void postNotification(Collection<NewsItem> notifyItems) {

		String title = CoreUtils.getString(R.string.news_notification_title);
		String category = App.component.getConfiguration().getNotification().getCategory();
		// One item shows its source URL; with three items the multiple-items string is formatted
		// with the count 3.
		String text = notifyItems.size() == 1
				? notifyItems.iterator().next().getSourceUrl()
				: String.format(CoreUtils.getString(R.string.news_notification_multiple), notifyItems.size());

		App.component.getNotificationHelper().sendNotification(title, text, category, null, null, false, "DefaultAppNotificationChannel");
	}

	@Override
	public void onCreate() {

		super.onCreate();

		Log.i(TAG, "service created");

		component.inject(this);

		HandlerThread thread = new HandlerThread("ServiceStartArguments", android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		handler = new UpdateHandler(thread.getLooper());

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		Log.i(TAG, "service destroyed");

		EventBus.getDefault().unregister(this);

		// Ends the HandlerThread started in onCreate.
		handler.getLooper().quit();

		realm.close();
		newsRealm.close();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The handler reads these fields when it runs, not when the message is queued, so a later
		// start command overwrites the flags for a message still waiting.
		showNotification = intent.getBooleanExtra("showNotification", false);
		newsUpdate = intent.getBooleanExtra("newsUpdate", false);
		silentMode = intent.getBooleanExtra("silentMode", false);

		Message msg = handler.obtainMessage();
		msg.arg1 = startId;
		handler.sendMessage(msg);

		// If the process is killed, the system does not recreate the service for this start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateFinishedEvent(ValueHolder result) {

		if (result.getValue().isSuccessful() && showNotification) {
			notifyUnviewedNews();
		}

		// stopSelf without a start id stops the service even if other start messages are still
		// queued.
		stopSelf();
	}

	private class UpdateHandler extends Handler {

		private UpdateHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			if (showNotification) {
				loadViewedIds();
			}

			if (newsUpdate) {
				// A false result stops the service at once instead of waiting for a result event.
				if(!updater.startNewsUpdate(silentMode)) stopSelf();
			}else {
				Log.i(TAG, "update all");
				if(!updater.startFullUpdateWithCleanup(silentMode)) stopSelf();
			}
		}
	}
}

/*
 * Sets each injected field of DataUpdateService directly, one static method per field; sharing the
 * package gives access to those package-private fields.
 */
package de.elmenex.messeapp.core.update;

import io.realm.Realm;

import update.UpdateManager;

public final class DataUpdateServiceInjector {

	public static void injectRealm(DataUpdateService instance, Realm realm) {
		instance.realm = realm;
	}

	public static void injectUpdater(DataUpdateService instance, UpdateManager updater) {
		instance.updater = updater;
	}

	public static void injectNewsRealm(DataUpdateService instance, Realm newsRealm) {
		instance.newsRealm = newsRealm;
	}
}

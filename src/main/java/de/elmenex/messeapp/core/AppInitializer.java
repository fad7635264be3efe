package de.elmenex.messeapp.core;

import android.content.Context;

import app.notify.NotificationHelper;

import javax.inject.Inject;

/**
 * The start-up steps that need the app component and the topics: CoreApplication.onCreate runs
 * init once the topic days are rebuilt. It sets up the notification channels that the push and
 * reminder notifications are posted to.
 */
public class AppInitializer {

    private final NotificationHelper notificationHelper;

    @Inject
    public AppInitializer(NotificationHelper notificationHelper) {
        this.notificationHelper = notificationHelper;
    }

    public void init(Context context) {
        notificationHelper.createNotificationChannels(context);
    }
}

package app.di2;

import androidx.annotation.Nullable;

/**
 * The settings the app's notifications are built from.
 */
public interface Configuration {

	Notification getNotification();

	/**
	 * getCategory names the topic a notification belongs to; tapping it opens the app in that
	 * topic. Null when no topic is configured.
	 */
	interface Notification {

		@Nullable String getCategory();

	}

}

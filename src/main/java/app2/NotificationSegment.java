package app2;

/**
 * A data source that the user may opt in to for notifications and analytics, as configured in
 * AppConfig.dataSources. The configuration lists none by default, and its callers read no
 * members of it.
 */
public class NotificationSegment {
}

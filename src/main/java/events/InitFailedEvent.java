package events;

/** Posted sticky when the app's initialization failed; removed when the last activity is gone. */
public class InitFailedEvent {}

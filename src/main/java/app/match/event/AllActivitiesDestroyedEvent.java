package app.match.event;

/** Posted sticky when the last activity is destroyed; removed when a new activity is created. */
public class AllActivitiesDestroyedEvent {}

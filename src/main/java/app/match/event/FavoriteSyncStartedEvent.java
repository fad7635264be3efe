package app.match.event;

/** Posted sticky while a favorite sync is scheduled or running; removed when it ends. */
public class FavoriteSyncStartedEvent {}

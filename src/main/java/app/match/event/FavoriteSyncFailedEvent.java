package app.match.event;

/** Posted when a favorite sync could not run or its request failed. */
public class FavoriteSyncFailedEvent {}

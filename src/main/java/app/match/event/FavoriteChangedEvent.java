package app.match.event;

/** Posted when an item's favorite state has changed, so that views showing it refresh. */
public class FavoriteChangedEvent {}

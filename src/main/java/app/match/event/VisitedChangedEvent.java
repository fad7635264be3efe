package app.match.event;

/** Posted when an exhibitor's visited state has changed, so that the map markings refresh. */
public class VisitedChangedEvent {}

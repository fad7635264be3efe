package app.match.event;

/** Marker carrying no payload. */
public class EmptyMarker {}

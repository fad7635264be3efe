package events;

/** Posted when the first activity starts after the app was in the background. */
public class ForegroundEvent {}

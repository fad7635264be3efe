package app.match.event;

/** Posted when the last started activity stops and the app enters the background. */
public class AppEnteredBackgroundEvent {}

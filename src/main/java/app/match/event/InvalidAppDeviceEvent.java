package app.match.event;

/** Posted when the match backend rejects the app device, so that a login can be asked for. */
public class InvalidAppDeviceEvent {}

package appevents;

/** Posted when the sponsor data has been updated, so that the banners are refreshed. */
public class SponsorUpdateFinishedEvent {}

package event;

/** Posted when the user's match profile has been deleted. */
public class MatchProfileDeletedEvent {}

package events;

/** Posted after page items' bubble counts were updated, so that the navigation shows them. */
public class RebubblePageItemsEvent {}

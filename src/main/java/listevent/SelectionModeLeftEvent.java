package listevent;

/** Posted when selection mode ends; every list that shows an action mode closes it. */
public class SelectionModeLeftEvent {}

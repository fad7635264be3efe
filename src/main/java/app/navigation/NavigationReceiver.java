package app.navigation;

/**
 * The navigation push receiver the component hands out; nothing calls a member of it yet.
 */
public class NavigationReceiver {
}

package app.realm2;

/**
 * The user preferences the component hands out; nothing calls a member of it yet.
 */
public class UserPreferences {
}

package app.listconfig;

/**
 * An extra part that a list page puts above or below its list.
 */
public interface ListAddon {
}

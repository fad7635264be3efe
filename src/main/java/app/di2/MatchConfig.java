package app.di2;

/**
 * isEnabled tells whether the user takes part in matchmaking.
 */
public interface MatchConfig {

	boolean isEnabled();

}

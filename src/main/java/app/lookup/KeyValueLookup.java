/*
 * Resolves a non-null string key to a JourneyEntry, or to null.
 */
package app.lookup;

import app.journey.JourneyEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyValueLookup {
	@Nullable JourneyEntry lookup(@NotNull String key);
}

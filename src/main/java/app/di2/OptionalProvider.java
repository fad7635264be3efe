/*
 * Supplies a KeyValueLookup that may be null; callers must check.
 */
package app.di2;

import app.lookup.KeyValueLookup;

import org.jetbrains.annotations.Nullable;

public interface OptionalProvider {
	
	@Nullable KeyValueLookup getOptional();

}

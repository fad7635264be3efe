/*
 * Adds nothing to Scoped; serves only as a distinct type.
 */
package app.di2;

import scope.Scoped;

public interface ServiceScope extends Scoped {
	
}

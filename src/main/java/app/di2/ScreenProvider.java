/*
 * Exposes a DetailBlockController and a ServiceScope from one provider.
 */
package app.di2;

import app.detail.DetailBlockController;

public interface ScreenProvider {
	
	DetailBlockController<?> getScreenSource();
	
	ServiceScope getFactory();
	
}

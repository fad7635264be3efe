/*
 * Binds a ProfileSettingsActivity and exposes the CallbackRegistry for fragments.
 */
package app.di2;

import de.elmenex.messeapp.core.activities.ProfileSettingsActivity;

public interface HostBinding {

	void bindActivity(ProfileSettingsActivity activity);
	
	CallbackRegistry getRegistry();
	
}

package app.di2;

import de.elmenex.messeapp.core.update.DataUpdateService;

/**
 * inject takes the DataUpdateService instance.
 */
public interface UpdateServiceInjector {
	
	void inject(DataUpdateService service);
	
}

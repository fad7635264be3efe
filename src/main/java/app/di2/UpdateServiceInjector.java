package app.di2;

import de.elmenex.messeapp.core.update.DataUpdateService;

/**
 * inject takes the DataUpdateService instance.
 */
public interface UpdateServiceInjector {
	
	void inject(DataUpdateService service);

	/** EventBusRegistration holds its service as a plain Service; only the update service is injected. */
	default void inject(android.app.Service service) {
		if (service instanceof DataUpdateService) {
			inject((DataUpdateService) service);
		}
	}
	
}

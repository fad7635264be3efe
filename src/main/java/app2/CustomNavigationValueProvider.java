package app2;

import javax.inject.Provider;

/**
 * The custom value that picks a topic's own navigation configs (dashboard, drawer, shortcuts):
 * the id of the current topic, or null without one, so that the configs without a custom value
 * apply.
 */
public class CustomNavigationValueProvider implements Provider<String> {

    private final AppSettings settings;

    public CustomNavigationValueProvider(AppSettings settings) {
        this.settings = settings;
    }

    @Override
    public String get() {
        StorageConfig config = settings.getStorageConfig();
        return config != null ? config.getTopicId() : null;
    }
}

package app2;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

import topics.TopicSwitchedEvent;

/**
 * The topics (storage configs) that the app knows and the one it works on. The configured topics
 * come from AppConfig.languages, the first being the default; others are added when they are
 * opened. The chosen topic is kept in the preferences when it is set for good.
 */
public class AppSettings {

    private static final String CURRENT_TOPIC_KEY = "currentTopicId";

    private final Map<String, StorageConfig> topics = new LinkedHashMap<>();
    private StorageConfig current;
    private boolean restored;

    public Map<String, StorageConfig> getTopics() {
        if (topics.isEmpty() && AppConfig.getInstance().languages != null) {
            for (StorageConfig config : AppConfig.getInstance().languages) {
                topics.put(config.getTopicId(), config);
            }
        }
        return topics;
    }

    public StorageConfig getDefaultStorageConfig() {
        return getTopics().isEmpty() ? null : getTopics().values().iterator().next();
    }

    /**
     * The topic that was set, or the one kept from an earlier start; null when none is.
     */
    public StorageConfig getCurrentStorageConfig() {
        if (current == null && !restored) {
            restored = true;
            String topicId = CoreUtils.getPreferences().getString(CURRENT_TOPIC_KEY, null);
            if (topicId != null) {
                current = findStorageConfig(topicId, true);
            }
        }
        return current;
    }

    /**
     * The current topic, else the default one; null only when no topic is configured.
     */
    public StorageConfig getStorageConfig() {
        StorageConfig config = getCurrentStorageConfig();
        return config != null ? config : getDefaultStorageConfig();
    }

    /**
     * A known topic by its id; with create, an unknown id is added as a new topic, else it gives
     * null.
     */
    public StorageConfig findStorageConfig(String topicId, boolean create) {
        StorageConfig config = getTopics().get(topicId);
        if (config == null && create && topicId != null) {
            config = new StorageConfig(topicId);
            topics.put(topicId, config);
        }
        return config;
    }

    /**
     * Makes config the current topic and points the files directory at its storage. With
     * persist, the choice is kept for later starts and a switch to another topic is posted, so
     * that the holders of the topic realms reopen them; without, the switch is a passing one,
     * for example to read another topic's data.
     */
    public void setStorageConfig(StorageConfig config, boolean persist) {
        StorageConfig previous = current;
        restored = true;
        current = config;
        if (config != null) {
            getTopics().put(config.getTopicId(), config);
        }
        CoreUtils.createFilesDir();
        if (persist) {
            CoreUtils.getPreferences().edit()
                    .putString(CURRENT_TOPIC_KEY, config != null ? config.getTopicId() : null)
                    .apply();
            if (previous != config) {
                EventBus.getDefault().post(new TopicSwitchedEvent());
            }
        }
    }

    /**
     * A forced update loads the content even when the server reports it unmodified; it is due
     * while the current topic holds no data yet, since the stored ETags may come from another one.
     */
    public boolean isForceUpdate() {
        StorageConfig config = getStorageConfig();
        return config != null && config.isFirstRun();
    }

    /**
     * Onboarding runs the first data update, so it is needed while the current topic has none.
     */
    public boolean isOnboardingRequired() {
        StorageConfig config = getStorageConfig();
        return config == null || config.isFirstRun();
    }
}

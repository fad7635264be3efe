package de.elmenex.messeapp.core.datamigration;

import android.content.Context;

/**
 * A one-time change to stored data, run by the DataMigrationManager at its trigger.
 */
public interface DataMigrationTask {

    /**
     * When a task runs: at app start, or after a full, YouTube or RSS news update.
     */
    enum Trigger {
        ON_START,
        AFTER_FULL_UPDATE,
        AFTER_YOUTUBE_UPDATE,
        AFTER_RSS_NEWS_UPDATE
    }

    String getId();

    Trigger getTrigger();

    void run(Context context) throws Exception;
}

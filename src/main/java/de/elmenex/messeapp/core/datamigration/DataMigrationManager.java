package de.elmenex.messeapp.core.datamigration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs each DataMigrationTask once: a task that finished is recorded by id in the preferences and
 * skipped from then on. A failing task is logged and tried again at its next trigger. This app
 * defines no tasks, so no trigger changes data.
 */
public class DataMigrationManager {

    private static final String LOG_TAG = "DataMigrationManager";
    private static final String PREFERENCES = "dataMigration";
    private static final String KEY_DONE = "doneTasks";

    private static DataMigrationManager instance;

    private final Context context;
    private final List<DataMigrationTask> tasks = new ArrayList<>();
    private final Set<String> doneTaskIds = new HashSet<>();

    private DataMigrationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new DataMigrationManager(context);
    }

    /**
     * Only valid after init.
     */
    public static DataMigrationManager getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Reads which tasks are done; runMigration reads this state.
     */
    public void prepare() {
        doneTaskIds.clear();
        doneTaskIds.addAll(preferences().getStringSet(KEY_DONE, new HashSet<>()));
    }

    public void runMigration(DataMigrationTask.Trigger trigger) {
        for (DataMigrationTask task : tasks) {
            if (task.getTrigger() != trigger || doneTaskIds.contains(task.getId())) {
                continue;
            }
            try {
                task.run(context);
                doneTaskIds.add(task.getId());
                preferences().edit().putStringSet(KEY_DONE, new HashSet<>(doneTaskIds)).apply();
            } catch (Exception e) {
                Log.e(LOG_TAG, "data migration " + task.getId() + " failed", e);
            }
        }
    }
}

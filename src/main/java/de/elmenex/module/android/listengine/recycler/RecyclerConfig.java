package de.elmenex.module.android.listengine.recycler;

import androidx.annotation.Nullable;

/**
 * Settings of a list screen that has no list adapter of its own, such as a view pager whose page
 * list came back empty.
 */
public class RecyclerConfig {

    public static class Config {
        /** What is shown when there is nothing to list: the given text as title, no icon. */
        public final EmptyViewConfig.Content emptyContent;

        public Config(@Nullable String emptyText) {
            this.emptyContent = new EmptyViewConfig.Content(emptyText, null, 0);
        }
    }
}

package de.elmenex.module.android.listengine.recycler;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * What an empty list shows: one content when there is no data at all, another when a search
 * found nothing.
 */
public class EmptyViewConfig {

    public static class Content {
        @Nullable
        public final String title;
        @Nullable
        public final String subtitle;
        @DrawableRes
        public final int iconRes;

        public Content(@Nullable String title, @Nullable String subtitle, @DrawableRes int iconRes) {
            this.title = title;
            this.subtitle = subtitle;
            this.iconRes = iconRes;
        }
    }

    @Nullable
    public final Content noData;
    @Nullable
    public final Content noResults;

    public EmptyViewConfig(@Nullable Content noData, @Nullable Content noResults) {
        this.noData = noData;
        this.noResults = noResults;
    }
}

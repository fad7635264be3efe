/*
 * Fluent builder for info page items: callers set a title and file path, optionally auto-rotation,
 * then build() takes a fragment from PageItemBuilder and stores path and flag in its page
 * arguments.
 */
package app.infopage;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class InfoPageBuilder extends PageItemBuilder<InfoPageBuilder, InfoPageFragment> {

    private String filePath;
    private boolean autoRotate;

    @Inject
    InfoPageBuilder(Provider<InfoPageFragment> prototypeHolder) {
        super(prototypeHolder);
    }

    @NonNull
    @Override
    public InfoPageFragment build() {
        // Both checks run before super.build(), so a missing title or path throws without building
        // anything; an unset autoRotate stays false.
        if (getTitle() == null || filePath == null)
            throw new IllegalArgumentException("title and file path must be set");
        InfoPageFragment infoPageFragment = super.build();
        infoPageFragment.setUrl(filePath);
        infoPageFragment.setAutoRotate(autoRotate);
        return infoPageFragment;
    }

    public InfoPageBuilder setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public InfoPageBuilder setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }
}

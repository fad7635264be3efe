package camera;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Adds no options; CameraPageItem presets the activity it starts.
 */
public class CameraPageItemBuilder extends PageItemBuilder<CameraPageItemBuilder, CameraPageItem> {

    @Inject
    public CameraPageItemBuilder(Provider<CameraPageItem> item) {
        super(item);
    }
}

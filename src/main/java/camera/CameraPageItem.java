package camera;

import app.fragment2.ActivityPageItem;
import de.elmenex.messeapp.core.selfiecam.SelfieCameraActivity_;

import javax.inject.Inject;

/**
 * Page item of the selfie camera: displaying it starts SelfieCameraActivity_.
 */
public class CameraPageItem extends ActivityPageItem {

    @Inject
    CameraPageItem() {
        setActivityClass2(SelfieCameraActivity_.class);
    }
}

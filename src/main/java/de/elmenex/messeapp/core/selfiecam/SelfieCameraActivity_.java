/*
 * Binds SelfieCameraActivity's camera, preview, control and overlay views whenever its content
 * view changes. onCreate makes a private notifier current, registers the activity with it, runs
 * the base onCreate, restores the old notifier and then lays out activity_camera. Each
 * setContentView variant notifies, and onViewChanged looks up all views before calling
 * initAfterViews.
 */
package de.elmenex.messeapp.core.selfiecam;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated AndroidAnnotations subclass of SelfieCameraActivity: sets activity_camera and binds the
 * camera frame, previews, control rows, buttons and overlay strip before initAfterViews.
 */
public final class SelfieCameraActivity_
    extends SelfieCameraActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity alone; it calls back only listeners that were registered while it was
     * current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before super.onCreate lets the activity and anything
        // registered during the base onCreate attach to it; restoring the previous notifier right
        // after keeps other objects' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means view binding and initAfterViews happen only after the base
        // onCreate has completed.
        setContentView(R.layout.activity_camera);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later layout change binds every view field again, so fields never point into a
        // discarded layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look views up through the activity's own findViewById.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the current layout leaves its field null.
        this.cameraFrame = hasViews.internalFindViewById(R.id.camera_preview);
        this.imagePreview = hasViews.internalFindViewById(R.id.image_preview);
        this.overlayImage = hasViews.internalFindViewById(R.id.overlay);
        this.cameraControls = hasViews.internalFindViewById(R.id.camera_controls);
        this.galleryImageControls = hasViews.internalFindViewById(R.id.gallery_image_controls);
        this.captureButton = hasViews.internalFindViewById(R.id.button_capture);
        this.gallery1Button = hasViews.internalFindViewById(R.id.button_gallery1);
        this.gallery2Button = hasViews.internalFindViewById(R.id.button_gallery2);
        this.cameraModeButton = hasViews.internalFindViewById(R.id.button_camera_mode);
        this.doneButton = hasViews.internalFindViewById(R.id.button_done);
        this.flashButton = hasViews.internalFindViewById(R.id.button_switch_flash);
        this.switchCameraButton = hasViews.internalFindViewById(R.id.button_switch_camera);
        this.overlaysScroller = hasViews.internalFindViewById(R.id.camera_overlays_scroller);
        this.overlaysLayout = hasViews.internalFindViewById(R.id.camera_overlays);
        this.leftSpacer = hasViews.internalFindViewById(R.id.spacer_left);
        this.rightSpacer = hasViews.internalFindViewById(R.id.spacer_right);
        this.cameraContainer = hasViews.internalFindViewById(R.id.camera_container);
        // Called only after all seventeen fields are assigned, so initAfterViews may rely on every
        // one of them.
        initAfterViews();
    }

}

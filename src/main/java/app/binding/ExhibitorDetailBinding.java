/*
 * Binds the detail_exhibitor layout, whose root is a ConstraintLayout, to typed fields for its
 * picture, video player, labels, action icons and panel views. bind looks up seventeen child ids
 * in a fixed order before it builds the instance. The first id that is absent ends the search and
 * is reported in a NullPointerException. Ten of the views it finds become public fields. inflate
 * creates the view tree and then passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.card.MaterialCardView;

import de.elmenex.messeapp.core.view.CropImageView;

import app2.R;

public final class ExhibitorDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cogwheel;

  @NonNull
  public final TextView eventLabel;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final View line;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing it
   * shows or hides those views together.
   */
  @NonNull
  public final Group panelGroup;

  @NonNull
  public final CropImageView picture;

  @NonNull
  public final ImageView playOverlay;

  @NonNull
  public final LinearLayout quickActions;

  /**
   * Filled from the view with id title, not from an id named after time.
   */
  @NonNull
  public final TextView timeLabel;

  /**
   * An ExoPlayer UI PlayerView; playOverlay is a separate ImageView in the same layout.
   */
  @NonNull
  public final PlayerView videoView;

  /**
   * Takes every view that bind found, in bind's lookup order, and keeps only the ones assigned
   * below.
   */
  private ExhibitorDetailBinding(@NonNull ConstraintLayout rootView, @NonNull View backgroundLine,
      @NonNull ImageView cogwheel, @NonNull FrameLayout container, @NonNull TextView eventLabel,
      @NonNull ImageView favorite, @NonNull FrameLayout imageContainer, @NonNull View line,
      @NonNull MaterialCardView locationCard, @NonNull MaterialCardView lockerCard,
      @NonNull Group panelGroup, @NonNull CropImageView picture, @NonNull ImageView playOverlay,
      @NonNull LinearLayout quickActions, @NonNull Space space, @NonNull TextView textLabel,
      @NonNull TextView timeLabel, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.cogwheel = cogwheel;
    this.eventLabel = eventLabel;
    this.favorite = favorite;
    this.line = line;
    this.panelGroup = panelGroup;
    this.picture = picture;
    this.playOverlay = playOverlay;
    this.quickActions = quickActions;
    this.timeLabel = timeLabel;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExhibitorDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it; the attach step below needs a non-null parent.
    View root = inflater.inflate(R.layout.detail_exhibitor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExhibitorDetailBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id whose lookup returned null. For example, if cogwheel is
    // found but container is not, the exception names the container resource.
    int id;
    missingId: {
      id = R.id.background_line;
      View backgroundLine = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLine == null) {
        break missingId;
      }

      id = R.id.cogwheel;
      // The generic result is assigned to the declared type, so a view of another class under this
      // id throws ClassCastException here instead of the missing-view exception.
      ImageView cogwheel = ViewBindings.findChildViewById(rootView, id);
      if (cogwheel == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.event_label;
      TextView eventLabel = ViewBindings.findChildViewById(rootView, id);
      if (eventLabel == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.location_card;
      MaterialCardView locationCard = ViewBindings.findChildViewById(rootView, id);
      if (locationCard == null) {
        break missingId;
      }

      id = R.id.locker_card;
      MaterialCardView lockerCard = ViewBindings.findChildViewById(rootView, id);
      if (lockerCard == null) {
        break missingId;
      }

      id = R.id.panel_group;
      Group panelGroup = ViewBindings.findChildViewById(rootView, id);
      if (panelGroup == null) {
        break missingId;
      }

      id = R.id.picture;
      CropImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      id = R.id.play_overlay;
      ImageView playOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playOverlay == null) {
        break missingId;
      }

      id = R.id.quick_actions;
      LinearLayout quickActions = ViewBindings.findChildViewById(rootView, id);
      if (quickActions == null) {
        break missingId;
      }

      // The id space_bottom fills the local named space.
      id = R.id.space_bottom;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      // The id title supplies timeLabel.
      id = R.id.title;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.video_view;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other class throws
      // ClassCastException even when all seventeen children exist.
      return new ExhibitorDetailBinding((ConstraintLayout) rootView, backgroundLine, cogwheel,
          container, eventLabel, favorite, imageContainer, line, locationCard, lockerCard,
          panelGroup, picture, playOverlay, quickActions, space, textLabel, timeLabel, videoView);
    }
    // The thrown message is the fixed prefix followed by the full resource name, for example the
    // name of video_view if that lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

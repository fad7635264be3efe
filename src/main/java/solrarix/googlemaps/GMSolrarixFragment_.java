/*
 * Reads the selected stand and hall ids from the fragment arguments and binds the views of
 * GMSolrarixFragment. onCreate reads the arguments before calling super. onCreateView inflates the
 * default layout when super returns no view. onViewCreated fires the notifier, whose onViewChanged
 * looks up the bottom sheet, the level switcher and the child map fragment, then calls
 * setupUIInner. onDestroyView clears those view references so they are looked up again for the
 * next view.
 */
package solrarix.googlemaps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.SupportMapFragment;

import de.elmenex.messeapp.core.view.SolrarixBottomSheet;

import app2.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds argument reading and view binding on top of GMSolrarixFragment; create it through
 * builder() so the arguments are set.
 */
public final class GMSolrarixFragment_ extends GMSolrarixFragment implements HasViews, OnViewChangedListener {
  /**
   * Notifier owned by this instance. onCreate makes it the current notifier only while init_ runs,
   * so the registration in init_ lands on it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View rootView_;

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readArguments_();
  }

  /**
   * A missing key leaves standId or hallId at its current value.
   */
  private void readArguments_() {
    Bundle args = getArguments();
    if (args != null) {
      if (args.containsKey("selectedStandId")) {
        standId = args.getString("selectedStandId");
      }
      if (args.containsKey("selectedHallId")) {
        hallId = args.getString("selectedHallId");
      }
    }
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null whenever no view is held, for example before onCreateView or after
    // onDestroyView.
    return rootView_ == null ? null : (T) rootView_.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swaps in this instance's notifier, then restores the previous one after super.onCreate.
    // Reading the arguments first means standId and hallId are already set when the base class's
    // onCreate runs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    // The base class may supply its own view. Only a null result falls back to inflating
    // fragment_gm_solrarix without attaching it to the container.
    rootView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView_ == null) {
      rootView_ = inflater.inflate(R.layout.fragment_gm_solrarix, container, false);
    }
    return rootView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView_ = null;
    bottomSheet = null;
    levelSwitcherLayout = null;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // These lookups go through internalFindViewById on rootView_, so this method must run after
    // onCreateView. The map fragment is found among the child fragments by id instead.
    bottomSheet = (SolrarixBottomSheet) hasViews.internalFindViewById(R.id.sheet_stand_info);
    levelSwitcherLayout = (LinearLayout) hasViews.internalFindViewById(R.id.level_switcher_layout);
    mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    setupUIInner();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires only after the base class's onViewCreated has finished, and calls onViewChanged on
    // this instance.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Builds a GMSolrarixFragment_ with the collected argument bundle. The with methods store the
   * ids under the same keys that readArguments_ reads.
   */
  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, GMSolrarixFragment> {
    @Override
    public GMSolrarixFragment build() {
      GMSolrarixFragment_ fragment_ = new GMSolrarixFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ withSelectedHall(String selectedHall) {
      args.putString("selectedHallId", selectedHall);
      return this;
    }

    public FragmentBuilder_ withSelectedStand(String selectedStand) {
      args.putString("selectedStandId", selectedStand);
      return this;
    }
  }
}

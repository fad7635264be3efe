/*
 * Subclass of SyviRiaUnlockMethodFragment that fills ticketId from the fragment arguments,
 * supplies a fallback layout and keeps the root view for id lookups. The nested builder stores the
 * id under the same argument key and always creates this subclass. In onCreate, this fragment's
 * notifier is made current, arguments are injected and the superclass runs, then the previous
 * notifier is restored. Listeners registered in that window are called from onViewCreated once the
 * view exists.
 */
package app.ticket.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyviRiaUnlockMethodFragment_ extends SyviRiaUnlockMethodFragment implements HasViews {
	private View rootView;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	/**
	 * The Builder is a builder for creating a Fragment from your Fragment
	 * annotated class.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	/**
	 * The bundle passed in is not read; the id comes from getArguments() instead.
	 */
	private void injectArguments(final Bundle bundle) {
		readSyviRiaId();
	}

	private void readSyviRiaId() {
		Bundle args = getArguments();
		// With no arguments or no "syviRiaId" key, ticketId keeps whatever value it already had.
		if (args != null) {
			if (args.containsKey("syviRiaId")) {
				ticketId = args.getString("syviRiaId");
			}
		}
	}

	@Override
	public <T extends View> T internalFindViewById(final int id) {
		// Lookups before onCreateView or after onDestroyView find nothing and return null.
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		injectArguments(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup parent, final Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, parent, savedInstanceState);
		// Only used when the superclass builds no view; attachToRoot is false because the fragment
		// manager attaches the returned view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.syviRiaFragment, parent, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the reference so later lookups return null and the destroyed hierarchy is not kept
		// alive.
		rootView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		notifier.notifyViewChanged(this);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SyviRiaUnlockMethodFragment> {

		@Override
		public SyviRiaUnlockMethodFragment build() {
			SyviRiaUnlockMethodFragment_ fragment_ = new SyviRiaUnlockMethodFragment_();
			// Arguments are set before the fragment is returned, so readSyviRiaId finds them
			// during onCreate.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ setSyviRiaId(String syviRiaId) {
			// This key must match the one read in readSyviRiaId.
			args.putString("syviRiaId", syviRiaId);
			return this;
		}

	}
}

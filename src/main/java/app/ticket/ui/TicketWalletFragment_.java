/*
 * Subclass of TicketWalletFragment that supplies a fallback layout, keeps the root view for id
 * lookups and wires view-change listeners. While the superclass onCreate runs, this fragment's
 * notifier is the current one, so listeners registered then are called from onViewCreated; the
 * previous notifier is restored afterwards. The nested builder adds no keys of its own and always
 * creates this subclass.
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

public final class TicketWalletFragment_ extends TicketWalletFragment implements HasViews {
	private View rootView;

	private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

	/**
	 * The Builder is a builder for creating a Fragment from your Fragment
	 * annotated class.
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView or after onDestroyView.
		if (rootView == null) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
		// Restores nothing, since restoreState has an empty body.
		restoreState(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, parent, savedInstanceState);
		if (rootView == null) {
			// Inflates simpleFragment only when the superclass returns no view; the fragment
			// manager does the attaching.
			rootView = inflater.inflate(R.layout.simpleFragment, parent, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Later lookups then return null, and the old hierarchy is released.
		rootView = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		notifier.notifyViewChanged(this);
	}

	private void restoreState(Bundle savedInstanceState) {
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, TicketWalletFragment> {

		@Override
		public TicketWalletFragment build() {
			TicketWalletFragment_ fragment_ = new TicketWalletFragment_();
			// Passes on whatever arguments were collected through the inherited builder methods.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}

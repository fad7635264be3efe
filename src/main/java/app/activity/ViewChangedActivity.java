/*
 * Gives NavHostWithoutToolbarActivity view-ready wiring. onCreate installs its own notifier around
 * super.onCreate so listeners registered then attach to it, restores the previous notifier, and
 * sets the nav host layout without a toolbar. Every setContentView overload then notifies, which
 * calls onViewChanged and so initAfterViews. This makes initAfterViews run once the layout is in
 * place and again after any later setContentView.
 */
package app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app2.R;

import de.elmenex.messeapp.core.activities.NavHostWithoutToolbarActivity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewChangedActivity extends NavHostWithoutToolbarActivity
		implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		registerViewListener(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Restoring the previous notifier right after super.onCreate keeps later registrations
		// elsewhere off this activity's notifier.
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.activity_navhost_without_toolbar);
	}

	private void registerViewListener(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		initAfterViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
		super.setContentView(view, layoutParams);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

}

/*
 * Page fragment that only inflates the static placeholder layout; it calls the base onCreateView
 * first but returns its own inflated view.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app2.R;

public class PlaceholderFragment extends BasePageFragment {

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View inflated = inflater.inflate(R.layout.placeholder_layout, container, false);
		return inflated;
	}
}

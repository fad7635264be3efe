package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * The legacy navigation page (pages.LegacyPage): shows the layout whose id the page passes as
 * "layoutResId".
 */
public class SponsorNaviFragment extends BasePageFragment {

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final int layoutResId = requireArguments().getInt("layoutResId");
		// attachToRoot is false because the fragment manager adds the view to the container.
		return inflater.inflate(layoutResId, container, false);
	}
}

package app.di2;

import java.lang.ref.WeakReference;

import app.action.PageItem;
import app.content.BasePageFragment;

import de.elmenex.messeapp.core.AnalyticsTracker;

/**
 * Reports the page fragment the user sees as a screen view. A fragment tracks itself at each
 * step of coming into view; the view is sent once each time another fragment became the shown
 * one, under the page's id (the fragment's class name for a page without one) and title.
 */
public class ScreenTracker {

	private WeakReference<BasePageFragment> current = new WeakReference<>(null);

	public void track(BasePageFragment fragment) {
		if (current.get() == fragment) {
			return;
		}
		current = new WeakReference<>(fragment);
		PageItem page = fragment.getPage();
		String screenId = page != null && page.getPageId() != null ? page.getPageId() : fragment.getClass().getSimpleName();
		AnalyticsTracker.getInstance().sendScreenView(screenId, page != null ? page.getTitle() : null);
	}

}

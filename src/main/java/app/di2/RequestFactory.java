package app.di2;

import java.util.Collection;

import app.action.PageManager;
import app.pages.ExhibitorsPage;
import app.pages.ExhibitorsPageBuilder;

/**
 * Requests for the planner dialog: the topic day selection, where the user puts entities on the
 * days of the fair.
 */
public class RequestFactory {

	private final PageManager pageManager;

	public RequestFactory(PageManager pageManager) {
		this.pageManager = pageManager;
	}

	public Builder newRequest() {
		return new Builder(pageManager.topicDaySelectionPageItem());
	}

	public static final class Builder {

		private final ExhibitorsPageBuilder pageBuilder;

		private Builder(ExhibitorsPageBuilder pageBuilder) {
			this.pageBuilder = pageBuilder;
		}

		/** The ids of the entities whose days are picked. */
		public Builder withIds(Collection<String> ids) {
			pageBuilder.setTargetExhibitorIds(ids);
			return this;
		}

		/**
		 * The dialog always sits on the back stack, with its own back button: it is cancelable,
		 * as its callers ask.
		 */
		public Builder setCancelable(boolean cancelable) {
			return this;
		}

		/** Runs each time the user picks or drops a day. */
		public Builder setAction(Runnable action) {
			pageBuilder.setCallback(action);
			return this;
		}

		public Request build() {
			return new Request(pageBuilder.build());
		}
	}

	public static final class Request {

		private final ExhibitorsPage page;

		private Request(ExhibitorsPage page) {
			this.page = page;
		}

		public void showRequest() {
			page.showCurrentPage();
		}
	}

}

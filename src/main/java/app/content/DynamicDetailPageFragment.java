/*
 * Shows a detail page for one custom entity, built from the sections of a DetailPage, and wires
 * its favorite, share and calendar options into the options menu. onCreate loads the page, the
 * entity and its contact record from the fragment arguments, and onCreateView relies on them.
 * While onCreateView builds the sections, applyOption sets the option flags. It then invalidates
 * the menu so that onCreateOptionsMenu shows or hides items from those flags. For calendar events,
 * the largest event id is saved in preferences before an insert starts. A later SourceHolder event
 * compares against it to attach a new event id to the contact record, or to clear an id whose
 * event is gone.
 */
package app.content;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import app2.App;
import app2.R;

import app.action.PageItem;
import app.calendar.CalendarEventQuery;
import app.content2.DetailPage;
import app.content2.DetailPageManager;
import app.content2.Section;
import app.content2.SectionPart;
import app.customentity.TextFormatter;
import app.customentity.CustomEntity;
import app.customentity.CustomEntityRepository;
import app.match.event.SourceHolder;
import app.realm.ContactRecord;
import app.request.RequestCode;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.tools.LinkType;

import app.favorites.FavoriteChange;

import io.realm.Realm;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import permissions.PermissionCallback;
import permissions.PermissionChecker;

import app.realm2.RealmUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DynamicDetailPageFragment extends BasePageFragment
		implements View.OnClickListener, PermissionCallback {

	private static final String TAG = "DynamicDetailPageFrag";

	/**
	 * Preference key holding the largest calendar event id known when an insert was last started,
	 * or last seen by the calendar event handler; 0 when never written.
	 */
	private static final String KEY_LAST_CALENDAR_EVENT_ID = "lastCalendarEventId";

	/**
	 * Repository that supplies favoriteEntry for pageItem; opened in onCreate and closed in
	 * onDestroy.
	 */
	private CustomEntityRepository actionRealm;
	private DetailPageManager contentRealm;
	private DetailPage detailItem;

	private String pageTitle;
	private CustomEntity pageItem;

	private View favoriteButton;
	private ImageView headerImage;
	private MenuItem calendarMenuItem;
	private MenuItem favoriteMenuItem;
	private MenuItem favoriteToggleItem;
	/**
	 * Contact record of pageItem holding the favorite state and the linked calendar event id,
	 * where 0 means no event; read by the menu updates and the calendar handlers.
	 */
	private ContactRecord favoriteEntry;
	/**
	 * Set by applyOption while sections are built and read by onCreateOptionsMenu to show or hide
	 * the matching menu items.
	 */
	private boolean hasShareOption;
	private boolean hasCalendarOption;
	private boolean hasFavoriteOption;

	/**
	 * Links each inflated BUTTON view to its SectionPart so onClick can find the action and target
	 * of the tapped view.
	 */
	private Map<View, SectionPart> viewItemMap;

	/**
	 * Built from the entity's entry map and used to format every text the page displays, including
	 * calendar and share fields.
	 */
	private TextFormatter textFormatter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		final Bundle args = getArguments();
		viewItemMap = new HashMap<>();
		contentRealm = DetailPageManager.builder().build();
		actionRealm = CustomEntityRepository.builder()
				.setRealm(activity.getRealm())
				.build();
		if (args != null) {
			this.pageTitle = args.getString("pi_pageTitle");
			// The predicate lets only pages whose entity type is CUSTOM_ENTITY match, which the
			// cast to CustomEntity below depends on.
			this.detailItem = contentRealm.findByEntityId(
					args.getString("detailPageId"),
					DynamicDetailPageFragment::isCustomEntity
			);
			this.pageItem = (CustomEntity) this.detailItem.loadEntity();
			this.favoriteEntry = actionRealm.contactRecordFor(this.pageItem);
			this.textFormatter = TextFormatter.create(this.pageItem.buildEntryMap());

			// The title from the arguments wins; the venue name is only a fallback, so the title
			// stays null when neither exists.
			if (this.pageTitle == null && this.pageItem.getVenue() != null) {
				this.pageTitle = this.textFormatter.format(this.pageItem.getVenue().getName());
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Detaches the image Picasso loaded so the destroyed view no longer holds it; the EventBus
		// unregister pairs with the register at the end of onCreateView.
		headerImage.setImageDrawable(null);
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The repositories live as long as the fragment, not the view, because onCreate opens them
		// and views may be recreated in between.
		actionRealm.close();
		contentRealm.close();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.dynamic_detail_page,
				container,
				false
		);
		favoriteButton = contentView.findViewById(R.id.favorite_button);

		TextView titleView = favoriteButton.findViewById(R.id.favorite_title);
		TextView headerCell = favoriteButton.findViewById(R.id.favorite_header);
		headerImage = (ImageView) favoriteButton.findViewById(R.id.header_image);

		// The header cell is always hidden on this page.
		headerCell.setVisibility(View.GONE);

		titleView.setText(textFormatter.format(detailItem.getTitle()));
		// A blank image URL hides the header image instead of loading it.
		if (CoreUtils.isBlank(detailItem.getImageUrl())) {
			headerImage.setVisibility(View.GONE);
		} else {
			Picasso.with(App.component.getContext())
					.load(detailItem.getImageUrl())
					.into(headerImage);
		}
		addSections(
				inflater,
				(ViewGroup) contentView.findViewById(R.id.section_container)
		);
		// The menu may not exist yet at this point; updateCalendarMenuTitle does nothing while
		// calendarMenuItem is null.
		updateCalendarMenuTitle();

		// Registered last, after the views exist, so SourceHolder events cannot reach a fragment
		// with an unbuilt page.
		EventBus.getDefault().register(this);

		return contentView;
	}

	/**
	 * Each section is added to the container before its parts are filled in, so addEntryButtons
	 * can still hide the whole section afterwards.
	 */
	private void addSections(LayoutInflater inflater, ViewGroup sectionsContainer) {
		for (Section section : detailItem.getSections()) {
			View sectionView = inflater.inflate(
					R.layout.dynamic_detail_section,
					sectionsContainer,
					false
			);
			TextView label = sectionView.findViewById(R.id.section_label);
			// A section without a title hides its whole label frame, not just the text.
			if (section.getTitle() == null) {
				sectionView.findViewById(R.id.section_label_frame).setVisibility(View.GONE);
			} else {
				label.setText(textFormatter.format(section.getTitle()));
			}
			sectionsContainer.addView(sectionView);
			addEntryButtons(section, inflater, sectionView);
		}
	}

	/**
	 * firstLine makes every button after the first counted part get a divider above it; OPTION and
	 * ENTITY parts also count. For example, parts [OPTION, BUTTON] give the button a divider.
	 */
	private void addEntryButtons(Section section, LayoutInflater inflater, View parent) {
		ViewGroup buttonContainer = parent.findViewById(R.id.button_container);

		boolean firstLine = true;
		for (SectionPart sectionPart : section.getSectionParts()) {
			switch (sectionPart.getPartType()) {
				case OPTION:
					applyOption(sectionPart, inflater, buttonContainer);
					break;
				case BUTTON:
					View buttonView = inflater.inflate(R.layout.dynamic_detail_button,
							buttonContainer,
							false
					);
					String caption = this.textFormatter.format(sectionPart.getCaption());
					String label = this.textFormatter.format(sectionPart.getText());
					if (CoreUtils.isBlank(caption) && CoreUtils.isBlank(label)) {
						// A button whose caption and text are both blank is dropped, and continue
						// skips the firstLine reset, so it does not count as a line.
						continue;
					}

					if (!firstLine) {
						buttonContainer.addView(CoreUtils.getLayoutInflater(activity).inflate(
								R.layout.dynamic_detail_divider,
								buttonContainer,
								false
						));
					}

					TextView title = buttonView.findViewById(R.id.button_title);
					TextView labelView = buttonView.findViewById(R.id.button_label);

					title.setText(this.textFormatter.format(sectionPart.getText()));
					CoreUtils.setTextOrHide(this.textFormatter.format(sectionPart.getCaption()), labelView);

					buttonContainer.addView(buttonView);
					// Every shown button is mapped, but only buttons with a non-blank action
					// target get the click listener.
					this.viewItemMap.put(buttonView, sectionPart);
					if (!CoreUtils.isBlank(sectionPart.getActionTarget())) {
						buttonView.setOnClickListener(this);
					}
					break;
				case ENTITY:
					Log.i(TAG, "not yet implemented: entity");
					break;
			}
			firstLine = false;
		}
		// A section whose parts added no views, for example one holding only OPTION parts, is
		// hidden.
		if (buttonContainer.getChildCount() == 0) {
			parent.setVisibility(View.GONE);
		}
		// Rebuilds the options menu so onCreateOptionsMenu sees the flags applyOption just set;
		// this runs once per section.
		getActivity().invalidateOptionsMenu();
	}

	/**
	 * Tags other than favorite, calendar and share, and a null tag, are ignored. Share is only
	 * enabled when the entity has a category, because shareDetail builds its text from it.
	 */
	private void applyOption(SectionPart part, LayoutInflater inflater, ViewGroup buttonContainer) {
		if (part.getTag() == null)
			return;
		switch (part.getTag()) {
			case "favorite":
				this.favoriteButton.setOnClickListener(this);
				this.hasFavoriteOption = true;
				break;
			case "calendar":
				this.hasCalendarOption = true;
				break;
			case "share":
				if (this.pageItem.getCategory() == null) {
					Log.w(TAG, "Item not shareable: shareContext is null!");
					return;
				}
				this.hasShareOption = true;
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		// The favorite icon and the favorite title item both toggle the same state.
		if (id == R.id.menu_item_favorite_icon || id == R.id.menu_item_favorite_title) {
			trackFavorite("customEntity_titleCell");
			toggleFavoriteAsync();
			return true;
		} else if (id == R.id.menu_item_share) {
			shareDetail();
			return true;
		} else if (id == R.id.menu_item_calendar) {
			checkCalendarPermission();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * True only when the record holds a nonzero event id that the calendar query still finds.
	 */
	private boolean hasCalendarEvent(ContactRecord entry) {
		if (entry.getEventId() != 0) {
			if (App.component.getAccountSettings().findEvent(entry.getEventId()) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A stored id above 0 leads to viewing the event, or to clearing the id if the event is gone;
	 * otherwise a new event is inserted.
	 */
	private void openCalendarEvent() {
		ContactRecord entry = RealmUtils.findUserContentOf(activity.getRealm(), pageItem, true);
		if (entry.getEventId() > 0) {
			viewOrInsertEvent(entry);
		} else {
			insertCalendarEvent();
		}
	}

	private void shareDetail() {
		if (pageItem.getCategory() == null) {
			Log.w(TAG, "no share context");
			return;
		}
		// Sends the category name as the subject and the category text as the body through the
		// system chooser.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.textFormatter.format(pageItem.getCategory().getName()));
		sendIntent.putExtra(Intent.EXTRA_TEXT, this.textFormatter.format(pageItem.getCategory().getText()));

		AnalyticsTracker.getInstance().trackContentSelection(
				AnalyticsTracker.AnalyticsEvent.SOCIAL_MEDIA_POST,
				"sfiDetails",
				"sfiDetails_" + this.pageItem
		);
		startActivity(Intent.createChooser(sendIntent, CoreUtils.getString(R.string.share_with)));
	}

	private void checkCalendarPermission() {
		PermissionChecker permissionChecker = App.component.getTracker();
		if (permissionChecker.hasPermission(Manifest.permission.READ_CALENDAR)) {
			openCalendarEvent();
		} else {
			// The callback stays registered only while a request is pending. onPermissionsResult
			// and onPermissionRequestCancelled remove it.
			permissionChecker.addCallback(this);
			permissionChecker.requestPermissions(Manifest.permission.READ_CALENDAR);
		}
	}

	@Override
	public void onPermissionsResult(@NonNull Set<String> grantedPermissions, @NonNull Set<String> deniedPermissions) {
		// Removed first, so this fragment gets no result from later requests made elsewhere; a
		// denied permission does nothing further.
		App.component.getTracker().removeCallback(this);
		if (grantedPermissions.contains(Manifest.permission.READ_CALENDAR)) {
			openCalendarEvent();
		}
	}

	/**
	 * Needs the entity's parent item, which supplies the event title, dates, location and all-day
	 * flag; without it, nothing happens.
	 */
	protected void insertCalendarEvent() {
		if (this.pageItem.getParentItem() == null) {
			Log.w(TAG, "no calendar context");
			return;
		}
		// keep note of last id to discover new calendar entries
		long lastId = App.component.getAccountSettings().findMaxId();
		CoreUtils.getPreferences().edit().putLong(KEY_LAST_CALENDAR_EVENT_ID, lastId).apply();

		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		calIntent.setData(CalendarContract.Events.CONTENT_URI);
		calIntent.putExtra(CalendarContract.Events.TITLE, this.textFormatter.format(pageItem.getParentItem().getName()));
		// All-day only when the formatted flag equals "true", ignoring case; any other value,
		// including null, gives false.
		boolean allDay = "true".equalsIgnoreCase(this.textFormatter.format(pageItem.getParentItem().getAllDayFlag()));
		calIntent.putExtra(CalendarContract.Events.ALL_DAY, allDay);
		// Both dates are parsed before either extra is set, so a failure in either leaves both
		// begin and end unset while the intent still launches.
		try {
			Date beginDate = CoreUtils.getDateFormat().parse(this.textFormatter.format(pageItem.getParentItem().getBeginDate()));
			Date endDate = CoreUtils.getDateFormat().parse(this.textFormatter.format(pageItem.getParentItem().getEndDate()));
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate == null ? null : beginDate.getTime());
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate == null ? null : endDate.getTime());
		} catch (ParseException e) {
			Log.e(TAG, "failed parsing dates", e);
		}
		calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, this.textFormatter.format(pageItem.getParentItem().getLocation()));
		// Started with CALENDAR_REQUEST_CODE, the code onActivityResult matches to schedule the
		// refresh.
		App.component.getCurrentActivity().startActivityForResult(calIntent, RequestCode.CALENDAR_REQUEST_CODE.code);
		trackCalendarAdd();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RequestCode.CALENDAR_REQUEST_CODE.code) {
			// After a calendar screen returns, the refresh runs one second later on the main
			// thread; postRefreshEvent posts a SourceHolder that this fragment receives itself.
			new Handler(Looper.getMainLooper()).postDelayed(
					this::postRefreshEvent,
					1000
			);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles two cases. When the stored event no longer exists, the id is reset to 0. Otherwise,
	 * a largest id above the saved one is taken as a new event for this entry.
	 */
	@Subscribe
	public void onCalendarStatusChangedEvent(SourceHolder updatedEventHolder) {
		CalendarEventQuery query = App.component.getAccountSettings();
		long eventId = this.favoriteEntry.getEventId();
		if (eventId > 0) {
			if (query.findEvent(eventId) == null) {
				// just remove eventId from favorite entry
				activity.getRealm().executeTransaction(this::resetEventId);
				getActivity().invalidateOptionsMenu();
				return;
			}
		}
		// this might be a new event
		long lastId = CoreUtils.getPreferences().getLong(
				KEY_LAST_CALENDAR_EVENT_ID,
				0
		);
		long newId = query.findMaxId();

		// Example: saved 41 and largest 42 give 42 both in the preference and in favoriteEntry;
		// equal values change nothing.
		if (newId > lastId) {
			CoreUtils.getPreferences().edit().putLong(KEY_LAST_CALENDAR_EVENT_ID, newId).apply();
			activity.getRealm().executeTransaction(realm -> setEventId(newId, realm));
			getActivity().invalidateOptionsMenu();
		}
	}

	/**
	 * Called only inside executeTransaction, which supplies the Realm argument; the argument
	 * itself is not used.
	 */
	private void setEventId(long newId, Realm realm) {
		this.favoriteEntry.setEventId(newId);
	}

	private void resetEventId(Realm realm) {
		this.favoriteEntry.setEventId(0L);
	}

	/**
	 * If the event still exists, it opens in the calendar app; otherwise the stale id is cleared
	 * inside a transaction and the calendar_saved toast is shown.
	 */
	private void viewOrInsertEvent(ContactRecord entry) {
		if (hasCalendarEvent(entry)) {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.setData(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, entry.getEventId()));
			App.component.getCurrentActivity().startActivityForResult(
					viewIntent,
					RequestCode.CALENDAR_REQUEST_CODE.code
			);
		} else {
			activity.getRealm().executeTransaction(realm -> clearEventId(entry, realm));
			CoreUtils.showToastResource(R.string.calendar_saved);
		}
	}

	private static boolean isCustomEntity(DetailPage page) throws Exception {
		return page.getEntityType() == DetailPage.EntityType.CUSTOM_ENTITY;
	}

	private static void clearEventId(ContactRecord entry, Realm realm) {
		entry.setEventId(0L);
	}

	/**
	 * Also updates the calendar menu title, which depends on favoriteEntry's event id.
	 */
	private void postRefreshEvent() {
		EventBus.getDefault().post(new SourceHolder(pageItem));
		updateCalendarMenuTitle();
	}

	/**
	 * Only favoriteButton and buttons with a non-blank action target have this listener, so every
	 * other tapped view is in viewItemMap.
	 */
	@Override
	public void onClick(View v) {
		if (v == favoriteButton) {
			trackFavorite("customEntity_optionButtonFavorite");
			toggleFavoriteAsync();
		} else {
			SectionPart item = viewItemMap.get(v);
			LinkType linkType = item.getAction();
			String target = item.getActionTarget();
			if (linkType == LinkType.PAGE_LINK && target != null) {
				// The target has the form "pageId|k1=v1&k2=v2". For example, "news|tab=2" opens
				// page "news" with {tab=2}. A parameter without a value gets an empty value.
				String[] bits = target.split("\\|");
				// Only the first two segments split by "|" are used. A parameter "a=b=c" stores
				// "b" under "a", and an unknown page id does nothing.
				String id = bits[0];
				PageItem page = pageManager.getPageItem(id);
				if (page != null) {
					Map<String, String> paramMap = new HashMap<>();
					if (bits.length > 1) {
						String[] params = bits[1].split("&");
						for (String param : params) {
							String[] arg = param.split("=");
							paramMap.put(arg[0], arg.length > 1 ? arg[1] : "");
						}
					}
					page.putExtraParams(paramMap);
					page.showCurrentPage();
				}
			} else if (linkType == LinkType.STAND_LINK && target != null) {
				// The stand number is the text before the first "__"; "A12__x" gives "A12", and
				// the full target is passed along as well.
				String standNumber = target.split("__")[0];
				ActionHandler.INSTANCE.reactOnAction(
						"customEntityDetail",
						linkType,
						standNumber,
						target
				);
			} else if (linkType != null) {
				// Other link types pass the target as is, which may be null here.
				ActionHandler.INSTANCE.reactOnAction("customEntityDetail", linkType, target);
			}
		}
	}

	/**
	 * Runs toggleFavorite synchronously inside a transaction on the activity's Realm, so the
	 * record can be changed there.
	 */
	private void toggleFavoriteAsync() {
		activity.getRealm().executeTransaction(realm -> toggleFavorite(realm));
	}

	private void toggleFavorite(Realm realm) {
		long now = new Date().getTime();
		// The change carries the current time and the favorite state before the toggle;
		// saveFavorite applies it to the record, and the menu is then refreshed from the new
		// state.
		FavoriteChange change = new FavoriteChange(now, this.favoriteEntry.isFavorite());
		this.favoriteEntry.saveFavorite(change);
		updateFavoriteMenu();
	}

	/**
	 * Does nothing without a calendar option or before the menu exists; the title offers removal
	 * whenever the record holds an event id above 0.
	 */
	private void updateCalendarMenuTitle() {
		if (!hasCalendarOption)
			return;
		if (calendarMenuItem != null) {
			if (this.favoriteEntry.getEventId() > 0) {
				calendarMenuItem.setTitle(R.string.calendar_remove);
			} else {
				calendarMenuItem.setTitle(R.string.calendar_add);
			}
		}
	}

	private void updateFavoriteMenu() {
		if (!this.hasFavoriteOption)
			return;
		// Defaults describe a non-favorite entry and are switched when the record is a favorite.
		int icon = R.drawable.favorite_inactive;
		int text = R.string.add_favorite;

		if (this.favoriteEntry.isFavorite()) {
			icon = R.drawable.favorite_active;
			text = R.string.remove_favorite;
		}
		if (favoriteMenuItem != null) {
			favoriteMenuItem.setTitle(text);
		}
		if (favoriteToggleItem != null) {
			favoriteToggleItem.setIcon(icon);
			favoriteToggleItem.setChecked(this.favoriteEntry.isFavorite());
		}
	}

	/**
	 * Called before the toggle, so the current state picks the event: an existing favorite is
	 * tracked as FAVORITE_REMOVE.
	 */
	private void trackFavorite(String menuAction) {
		if (this.favoriteEntry.isFavorite()) {
			AnalyticsTracker.getInstance().trackContentSelection(
					AnalyticsTracker.AnalyticsEvent.FAVORITE_REMOVE,
					menuAction,
					"customEntity_" + this.pageItem.getId()
			);
		} else {
			AnalyticsTracker.getInstance().trackContentSelection(
					AnalyticsTracker.AnalyticsEvent.FAVORITE_ADD,
					menuAction,
					"customEntity_" + this.pageItem.getId()
			);
		}
	}

	private void trackCalendarAdd() {
		AnalyticsTracker.getInstance().trackContentSelection(
				AnalyticsTracker.AnalyticsEvent.CALENDAR_DATE_ADD,
				"sfiDetails_optionButtonCalendar ",
				"sfi_" + this.pageItem
		);

	}

	@Override
	protected CharSequence getPageTitle() {
		return pageTitle;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Items of the detail_page menu that this page never uses are hidden outright; favorite,
		// share and calendar follow the option flags.
		CoreUtils.inflateMenuKeepingItems(menu, inflater, R.menu.detail_page);
		menu.findItem(R.id.menu_item_contact).setVisible(false);
		menu.findItem(R.id.menu_item_notes).setVisible(false);
		menu.findItem(R.id.menu_item_planning).setVisible(false);
		menu.findItem(R.id.menu_item_planning_favorite_icon).setVisible(false);
		// Both favorite items are stored for updateFavoriteMenu, which otherwise skips a missing
		// item.
		this.favoriteMenuItem = menu.findItem(R.id.menu_item_favorite_title);
		this.favoriteToggleItem = menu.findItem(R.id.menu_item_favorite_icon);
		if (this.hasFavoriteOption) {
			updateFavoriteMenu();
		} else {
			favoriteMenuItem.setVisible(false);
			favoriteToggleItem.setVisible(false);
		}
		if (!this.hasShareOption) {
			menu.findItem(R.id.menu_item_share).setVisible(false);
		}
		calendarMenuItem = menu.findItem(R.id.menu_item_calendar);
		// Made visible first, then hidden again when no calendar option was found, so a reused
		// menu shows it only when the flag is set.
		calendarMenuItem.setVisible(true);
		if (this.hasCalendarOption) {
			updateCalendarMenuTitle();
		} else {
			calendarMenuItem.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPermissionRequestCancelled() {
		App.component.getTracker().removeCallback(this);
	}
}

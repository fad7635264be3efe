/*
 * Base for detail pages of Realm entities that drives the options menu actions for share,
 * favorite, planning, contact, calendar and notes. Subclasses supply the page type and an
 * enum-keyed reader and writer, and a ConfigException from either marks a key as unsupported,
 * which hides the matching menu entry. The item comes from the main Realm through loadItem, while
 * its ContactRecord is looked up again in the background Realm on each menu prepare and each
 * action. Contact and calendar actions first check the read permission; without it the page
 * registers as a callback and resumes in onPermissionsResult. EventBus events for contact,
 * calendar, favorite and schedule changes update stored lookup keys and invalidate the menu; the
 * constructor registers on the bus, and onDestroyPage unregisters and closes both Realms.
 */
package app.detail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;

import app.action.PageItem;
import app.calendar.CalendarEventQuery;
import app.content.ActionModeCallback;
import app.content.ActionModeHelper;
import app.detail3.DetailPageFragment;
import app.listfields.Section;
import app.match.event.DatePayload;
import app.match.event.FavoriteChangedEvent;
import app.match.event.SourceHolder;
import app.match.event.TargetHolder;
import app.match.event.TargetMessageHolder;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.request.RequestCode;
import app.contacts.ContactHelper;
import app.contacts.ContactInfo;
import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.fragments.detailpage.PlanningFragment;
import de.elmenex.messeapp.core.tools.CoreUtils;

import app.model.Entity;
import app.favorites.FavoriteChange;

import io.realm.Realm;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import permissions.PermissionCallback;
import permissions.PermissionChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

/**
 * T must be a Realm model so loadItem can query it, and an Entity so analytics ids and the share
 * event can use it.
 */
public abstract class DetailFragmentBase<T extends io.realm.RealmModel & Entity> extends PageItem implements ActionModeCallback, PermissionCallback {

    protected static final String TAG = "p";

    /**
     * Entity shown by this page; it stays null until loadItem finds a row whose realmId matches,
     * and it is null again if none matches.
     */
    protected T item;

    /**
     * Block controller taken from the page component; its getBlockSize result serves as the scroll
     * position for the planning and notes sections, and the notes action treats -1 as no such
     * section.
     */
    protected DetailBlockController<T> presenter;

    /**
     * Realm the item is loaded from; onDestroyPage closes it.
     */
    protected Realm realm;

    /**
     * Realm that holds the ContactRecord rows and receives the writes from the EventBus handlers;
     * onDestroyPage also closes it.
     */
    protected Realm backgroundRealm;
    /**
     * Section position for onResume to scroll to once the topic day selection is done; -1 means
     * nothing is pending.
     */
    private int pendingTab = -1;
    /**
     * Handler for the delayed tab scroll, kept so that onPause can cancel it.
     */
    private Handler handler = null;

    /**
     * Dependencies come from the page component and App.component at construction, so they must be
     * ready before any page is created; the bus registration here is paired with the unregister in
     * onDestroyPage.
     */
    DetailFragmentBase() {
        presenter = (DetailBlockController<T>) getPageItemComponent().getScreenSource();
        realm = App.component.getEvents();
        backgroundRealm = App.component.getFavoriteIds();
        EventBus.getDefault().register(this);
    }

    /**
     * The Realm argument is unused. It exists only so the helper fits the lambda handed to executeTransaction,
     * like the other static set/clear helpers here.
     */
    private static void setContactLookupKey(final FieldSetter writer, final String x, final Realm realm) {
        writer.set(DetailKey.CONTACT_LOOKUP_KEY, x);
    }

    /**
     * Mutates the record, so it must run inside the write transaction that onOptionsItemSelected
     * opens.
     */
    private static void setFavorite(final ContactRecord z, final FavoriteChange NB, final Realm realm) {
        z.applyFavoriteChange(NB);
    }

    /**
     * Focuses the notes input and asks for the soft keyboard; it logs and returns early when the
     * page fragment has no view yet.
     */
    private static void focusDetailEditText(final DetailPageFragment detailFragment, final BaseActivity activity) {
        View view = detailFragment.getView();
        if (view == null) {
            Log.e(TAG, "cannot find detail page fragment view");
            return;
        }
        EditText editText = view.findViewById(R.id.notes_input);
        InputMethodManager m = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        editText.requestFocus();
        if (m != null) {
            m.showSoftInput(editText, 0);
        }
    }

    /**
     * Posts the focus to the current thread's looper so it runs after the scroll callback has
     * returned, not inside it.
     */
    private static void postFocusDetailEdit(final DetailPageFragment pageFragment, final BaseActivity activity) {
        new Handler().post(() -> focusDetailEditText(pageFragment, activity));
    }

    /**
     * Runs when the topic day selection is done and only stores the target position; onResume
     * performs the scroll later. If the record has no scheduled topic days, nothing is stored.
     */
    private void requestPlanningTab(final ContactRecord z) {
        // Optionally switch to Planning Tab
        if (!z.getScheduledTopicDays().isEmpty()) {
            pendingTab = presenter.getBlockSize(Section.SectionType.PLANNING);
        }
    }

    /**
     * Finds the detail fragment by this page's tag and does nothing if it is no longer registered
     * under that tag.
     */
    private void selectTab(final int tabPosition) {
        DetailPageFragment detailPage = (DetailPageFragment) getCurrentActivity().getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (detailPage != null) {
            detailPage.scrollToSection(tabPosition, true, null);
        }
    }

    /**
     * Resets the event id to 0, which isEventSaved and handleCalendar treat as no event.
     */
    private static void clearEventId(final ContactRecord z, final Realm realm) {
        z.setCalendarEventId(0L);
    }

    /**
     * Opens the contact in the system contacts app by its lookup key. isContactSaved clears a key
     * that no longer resolves, so a missing contact shows a toast and leaves the record with an
     * empty key.
     */
    private void openContact(final ContactRecord z) {
        if (isContactSaved(z)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            final Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(z.getContactLookupKey()));
            intent.setData(contactUri);
            App.component.getCurrentActivity().startActivityForResult(intent, RequestCode.ADD_CONTACT_REQUEST_CODE.code);
        } else {
            CoreUtils.showToastResource(R.string.contact_not_found);
        }
    }

    /**
     * Opens the stored calendar event. If the event no longer exists, the id is reset to 0 in the
     * default Realm, so the next tap takes the addCalendarEvent path in handleCalendar.
     */
    private void openCalendarEvent(final ContactRecord z) {
        if (isEventSaved(z)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, z.getCalendarEventId());
            intent.setData(eventUri);
            App.component.getCurrentActivity().startActivityForResult(intent, RequestCode.CALENDAR_REQUEST_CODE.code);
        } else {
            getCurrentActivity().getDefaultRealm().executeTransaction(z2 -> clearEventId(z, z2));
            CoreUtils.showToastResource(R.string.calendar_event_not_found);
        }
    }

    /**
     * Analytics names come from the lowercased page type. For example, PERSON with item id 42
     * gives the element personDetails_optionButtonContact and the id person_42.
     */
    private void trackAddContact() {
        String screen = getPageType().name().toLowerCase();
        String element = screen + "Details_optionButtonContact";
        String id = screen + "_" + item.getId();
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.CONTACT_ADD, element, id);
    }

    /**
     * Uses the same naming as trackAddContact, with the event button suffix and the
     * CALENDAR_DATE_ADD event.
     */
    private void trackAddEvent() {
        String screen = getPageType().name().toLowerCase();
        String element = screen + "Details_optionButtonEvent";
        String id = screen + "_" + item.getId();
        AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.CALENDAR_DATE_ADD, element, id);
    }

    /**
     * Receives the state before the toggle, so true records a removal and false records an
     * addition.
     */
    private void trackFavorite(final boolean isFavorite) {
        String screen = getPageType().name().toLowerCase();
        String element = screen + "Details_optionButtonFavorite";
        String id = screen + "_" + item.getId();
        if (isFavorite) {
            AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.FAVORITE_REMOVE, element, id);
        } else {
            AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.FAVORITE_ADD, element, id);
        }
    }

    /**
     * Starts the system insert-contact screen, prefilled from buildContactInfo, under the
     * ADD_CONTACT request code, then tracks the action.
     */
    private void addContact() {
        ContactInfo contactInfo = buildContactInfo();
        ContactHelper.INSTANCE.startInsertContact(App.component.getCurrentActivity(), contactInfo, RequestCode.ADD_CONTACT_REQUEST_CODE.code);
        trackAddContact();
    }

    /**
     * Id 0 means no event and skips the calendar query; any other id counts as saved only while
     * findEvent still returns the event.
     */
    private boolean isEventSaved(final ContactRecord z) {
        if (z.getCalendarEventId() == 0L) {
            return false;
        }
        return App.component.getAccountSettings().findEvent(z.getCalendarEventId()) != null;
    }

    /**
     * A missing record or a blank lookup key leads to adding a contact; otherwise the existing
     * contact is opened.
     */
    private void handleContact() {
        ContactRecord z = currentItem();
        if (z == null || CoreUtils.isBlank(z.getContactLookupKey())) {
            addContact();
        } else {
            openContact(z);
        }
    }

    /**
     * A missing record or an id of 0 or below leads to inserting an event; otherwise the stored
     * event is opened.
     */
    private void handleCalendar() {
        ContactRecord z = currentItem();
        if (z == null || z.getCalendarEventId() <= 0L) {
            addCalendarEvent();
        } else {
            openCalendarEvent(z);
        }
    }

    /**
     * Without the permission, this page registers as a callback, and onPermissionsResult resumes
     * the calendar action after the user grants it.
     */
    private void requestCalendarPermission() {
        PermissionChecker permissionChecker = App.component.getTracker();

        if (permissionChecker.hasPermission("android.permission.READ_CALENDAR")) {
            handleCalendar();
        } else {
            // The callback is registered before the request so the result reaches
            // onPermissionsResult, which removes it again.
            permissionChecker.addCallback(this);
            permissionChecker.requestPermissions("android.permission.READ_CALENDAR");
        }
    }

    /**
     * Returns the CONTACT_INFO value from the subclass reader, or an empty ContactInfo when
     * mapping that key throws ConfigException.
     */
    private ContactInfo buildContactInfo() {
        EnumValueMapper<DetailKey, Object> reader = null;
        try {
            reader = getReader(DetailKey.class, Object.class);
        } catch (ConfigException ignored) {}

        ContactInfo contactInfo = new ContactInfo();
        try {
            contactInfo = (ContactInfo) reader.map(DetailKey.CONTACT_INFO);
        } catch (ConfigException ignored) {}
        return contactInfo;
    }

    /**
     * Looks up the item's ContactRecord in the background Realm and turns an
     * IllegalArgumentException from the lookup into null; every caller checks for null.
     */
    private ContactRecord currentItem() {
        try {
            return RealmUtils.findUserContentOf(backgroundRealm, item, true);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Removes the callback first, then resumes whichever of the calendar and contact actions had
     * its read permission granted; both run if both were granted.
     */
    @Override
    public void onPermissionsResult(@NonNull final Set<String> granted, @NonNull final Set<String> denied) {
        PermissionChecker permissionChecker = App.component.getTracker();
        permissionChecker.removeCallback(this);

        if (granted.contains("android.permission.READ_CALENDAR")) {
            this.handleCalendar();
        }
        if (granted.contains("android.permission.READ_CONTACTS")) {
            this.handleContact();
        }
    }

    /**
     * The entry is hidden when there is no record, AppConfig showWelcome is set, or
     * CALENDAR_LOOKUP_KEY is unsupported. A saved event switches the title to show event.
     * Otherwise, with calendar permission and a non-zero id, the event was not found, so the key
     * is reset to 0 through the writer; a ConfigException from getWriter leaves it unchanged.
     */
    private void updateCalendarMenu(final Menu m, final ContactRecord z) {
        MenuItem item = m.findItem(R.id.menu_item_calendar);
        if (z == null || AppConfig.getInstance().showWelcome || isKeyHidden(DetailKey.CALENDAR_LOOKUP_KEY)) {
            item.setVisible(false);
        } else {
            if (isEventSaved(z)) {
                item.setTitle(R.string.calendar_show_event);
            } else {
                try {
                    FieldSetter<DetailKey, Object> writer = getWriter(DetailKey.class, Object.class);
                    if (App.component.getTracker().hasPermission("android.permission.READ_CALENDAR") && z.getCalendarEventId() != 0L) {
                        getCurrentActivity().getDefaultRealm().executeTransaction(z2 -> resetCalendarKey(writer, z2));
                    }
                } catch (ConfigException e) {
                }
            }
        }
    }

    /**
     * The entry is hidden when there is no record, AppConfig showOfflineMenu is set, or
     * CONTACT_LOOKUP_KEY is unsupported; a saved contact gets the show-contact title.
     */
    private void updateContactMenu(final Menu m, final ContactRecord z) {
        MenuItem item = m.findItem(R.id.menu_item_contact);
        if (z == null || AppConfig.getInstance().showOfflineMenu || isKeyHidden(DetailKey.CONTACT_LOOKUP_KEY)) {
            item.setVisible(false);
        } else {
            if (isContactSaved(z)) {
                item.setTitle(R.string.contact_show);
                try {
                    FieldSetter<DetailKey, Object> writer = getWriter(DetailKey.class, Object.class);
                    if (App.component.getTracker().hasPermission("android.permission.READ_CONTACTS") && !isContactSaved(z)) {
                        getCurrentActivity().getDefaultRealm().executeTransaction(z2 -> resetContactKey(writer, z2));
                    }
                } catch (ConfigException e) {
                }
            }
        }
    }

    /**
     * The title switches to edit only when the notes are not blank; otherwise the inflated title
     * stays.
     */
    private void updateNotesMenu(final Menu m, final ContactRecord z) {
        MenuItem item = m.findItem(R.id.menu_item_notes);
        if (z == null || isKeyHidden(DetailKey.NOTES)) {
            item.setVisible(false);
        } else {
            if (!CoreUtils.isBlank(z.getNotes())) {
                item.setTitle(R.string.notes_edit);
            }
        }
    }

    /**
     * Both planning entries are hidden together, and the icon turns active only when the record is
     * scheduled.
     */
    private void updateScheduleMenu(final Menu m, final ContactRecord z) {
        MenuItem addItem = m.findItem(R.id.menu_item_planning);
        MenuItem item = m.findItem(R.id.menu_item_planning_favorite_icon);

        if (z == null || isSectionHidden(PlanningFragment.PlanningKey.SCHEDULED_DAYS)) {
            addItem.setVisible(false);
            item.setVisible(false);
        } else {
            if (z.isScheduled()) {
                item.setIcon(R.drawable.ic_planning_active);
            }
        }
    }

    /**
     * Hidden when there is no record, AppConfig showMap is set, or FAVORITE_STATUS is unsupported;
     * a favorite gets the remove title and the active icon.
     */
    protected void updateFavoriteMenu(final Menu m, final ContactRecord z) {
        MenuItem menuFavTitle = m.findItem(R.id.menu_item_favorite_title);
        MenuItem menuFavIcon = m.findItem(R.id.menu_item_favorite_icon);

        if (z == null || AppConfig.getInstance().showMap || isKeyHidden(DetailKey.FAVORITE_STATUS)) {
            menuFavTitle.setVisible(false);
            menuFavIcon.setVisible(false);
        } else {
            if (z.isFavorite()) {
                menuFavTitle.setTitle(R.string.favorite_remove);
                menuFavIcon.setIcon(R.drawable.ic_favorite_active);
            }
        }
    }

    /**
     * Visibility starts from AppConfig showHeader. SHAREABLE narrows it only when it maps to a
     * Boolean, and a ConfigException hides the entry. For example, showHeader true with SHAREABLE
     * false hides share, while a non-Boolean value leaves showHeader deciding.
     */
    private void updateShareMenu(final Menu m) {
        boolean visible = AppConfig.getInstance().showHeader;

        try {
            EnumValueMapper<DetailKey, Object> reader = getReader(DetailKey.class, Object.class);
            Object mapped = reader.map(DetailKey.SHAREABLE);
            if (mapped instanceof Boolean) {
                visible = visible && (boolean) mapped;
            }
        } catch (ConfigException e) {
            visible = false;
        }

        if (!visible) {
            m.findItem(R.id.menu_item_share).setVisible(false);
        }
    }

    /**
     * Visibility NONE hides every planning section. Otherwise a key counts as shown whenever the
     * planning reader maps it without a ConfigException, whatever value it returns.
     */
    private boolean isSectionHidden(final PlanningFragment.PlanningKey key) {
        if (AppConfig.getInstance().visibility == AppConfig.Visibility.NONE) {
            return true;
        }

        try {
            final EnumValueMapper<PlanningFragment.PlanningKey, Object> reader = getReader(PlanningFragment.PlanningKey.class, Object.class);
            reader.map(key);
            return false;
        } catch (ConfigException e) {
            return true;
        }
    }

    /**
     * Only a ConfigException from getReader or map hides a key; a mapped null or false value still
     * counts as shown.
     */
    private boolean isKeyHidden(final DetailKey key) {
        try {
            final EnumValueMapper<DetailKey, Object> reader = getReader(DetailKey.class, Object.class);
            reader.map(key);
            return false;
        } catch (ConfigException e) {
            return true;
        }
    }

    /**
     * Sets the record's contact lookup key to empty, which isContactSaved then treats as not
     * saved.
     */
    private static void clearContactName(final ContactRecord z, final Realm realm) {
        z.setContactLookupKey("");
    }

    /**
     * Writes 0 through the subclass writer; onCalendarStatusChangedEvent only checks keys above 0,
     * so 0 means no event.
     */
    private static void resetCalendarKey(final FieldSetter writer, final Realm realm) {
        writer.set(DetailKey.CALENDAR_LOOKUP_KEY, 0L);
    }

    /**
     * Writes an empty contact lookup key through the subclass writer.
     */
    private static void resetContactKey(final FieldSetter writer, final Realm realm) {
        writer.set(DetailKey.CONTACT_LOOKUP_KEY, "");
    }

    /**
     * Stores a newly detected calendar event id as the item's calendar lookup key.
     */
    private static void setCalendarKey(final FieldSetter writer, final long id, final Realm realm) {
        writer.set(DetailKey.CALENDAR_LOOKUP_KEY, id);
    }

    /**
     * Writes the same 0 as resetCalendarKey, from onCalendarStatusChangedEvent when the event is
     * gone.
     */
    private static void clearCalendarKey(final FieldSetter writer, final Realm realm) {
        writer.set(DetailKey.CALENDAR_LOOKUP_KEY, 0L);
    }

    /**
     * Writes the same empty key as resetContactKey, from onContactDataChangedEvent.
     */
    private static void clearContactKey(final FieldSetter writer, final Realm realm) {
        writer.set(DetailKey.CONTACT_LOOKUP_KEY, "");
    }

    /**
     * Existing entries are cleared because inflate appends, so creating the menu again does not
     * duplicate items; onPrepareOptionsMenu then adjusts the inflated defaults.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.detail_page, menu);
    }

    /**
     * Queries the main Realm on the realmId field; findFirst yields null when no row matches,
     * which leaves item null.
     */
    void loadItem(final Class<T> cls, final String id) {
        item = (T) realm.where(cls).equalTo("realmId", id).findFirst();
    }

    /**
     * Returns false when no record exists; otherwise the call to isContactSaved may also clear a
     * key that no longer resolves.
     */
    public boolean hasContactSaved() {
        ContactRecord z = currentItem();
        if (z == null) {
            return false;
        }
        return isContactSaved(z);
    }

    /**
     * Queries the contacts provider for the lookup URI, asking only for the _ID column because
     * existence is all that matters. When no row comes back, it also clears the stored key in the
     * default Realm. With no current activity it returns false without clearing.
     */
    public boolean isContactSaved(@NotNull final ContactRecord x) {
        // must be neither null nor empty
        if ((x.getContactLookupKey() == null) || (x.getContactLookupKey().isEmpty())) {
            return false;
        }

        // check if contact exists
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(x.getContactLookupKey()));
        String[] columns = {ContactsContract.Contacts._ID};

        Activity activity = App.component.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        final ContentResolver resolver = activity.getContentResolver();

        // try-with-resources closes the cursor on every path, and a null or empty cursor counts as
        // not found.
        try (final Cursor cursor = resolver.query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        }

        // clear outdated lookup key
        getCurrentActivity().getDefaultRealm().executeTransaction(z -> clearContactName(x, z));

        return false;
    }

    protected void addCalendarEvent() {
        EnumValueMapper<DetailKey, Object> reader = null;
        try {
            reader = getReader(DetailKey.class, Object.class);
        } catch (ConfigException ignored) {}
        // remember the newest calendar event id before inserting a new one
        long latestId = App.component.getAccountSettings().findMaxId();
        SharedPreferences storage = CoreUtils.getPreferences();
        // The lastCalendarEventId preference is the baseline that onCalendarStatusChangedEvent
        // compares new ids against. It is written even when STANDS later turns out to be
        // unsupported.
        storage.edit().putLong("lastCalendarEventId", latestId).apply();

        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        calIntent.setData(CalendarContract.Events.CONTENT_URI);
        try {
            calIntent.putExtra(CalendarContract.Events.TITLE, (String) reader.map(DetailKey.ENTITY_NAME));
        } catch (ConfigException ignored) {}
        // Begin and end are both the current time, so the insert screen starts with a zero-length
        // event at now.
        final Date date = new Date();
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime());
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date.getTime());
        io.realm.RealmList locationNames;
        try {
            // Without a STANDS mapping the method returns, so the insert screen is never opened
            // and nothing is tracked.
            locationNames = (io.realm.RealmList) reader.map(DetailKey.STANDS);
        } catch (ConfigException e) {
            Log.e(TAG, "stands not supported", e);
            return;
        }
        calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, CoreUtils.joinWithSeparator(", ", locationNames));
        App.component.getCurrentActivity().startActivityForResult(calIntent, RequestCode.CALENDAR_REQUEST_CODE.code);
        // track event
        trackAddEvent();
    }

    /**
     * Share is handled before the activity check because it only posts a TargetHolder event for
     * the item. The other actions need the current activity and return true without acting when it
     * is missing.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int id = menuItem.getItemId();

        if (id == R.id.menu_item_share) {
            EventBus.getDefault().post(new TargetHolder((Entity) item));
            return true;
        }

        final BaseActivity activity = getCurrentActivity();
        if (activity == null) {
            return true;
        }

        if ((id == R.id.menu_item_favorite_title) || (id == R.id.menu_item_favorite_icon)) {
            ContactRecord z = currentItem();
            if (z == null) {
                return true;
            }

            // The FavoriteChange carries the current time and the state before the toggle. After
            // the transaction, FavoriteChangedEvent makes this page invalidate its menu, and then
            // a favorites sync is scheduled.
            boolean isFavorite = z.isFavorite();
            trackFavorite(isFavorite);
            final FavoriteChange n = new FavoriteChange((new Date()).getTime(), isFavorite);
            activity.getDefaultRealm().executeTransaction(realm -> setFavorite(z, n, realm));
            EventBus.getDefault().post(new FavoriteChangedEvent());
            App.component.getFavorites().scheduleSync();
            return true;
        } else if (id == R.id.menu_item_notes) {
            final DetailPageFragment fragment = ((DetailPageFragment) activity.getSupportFragmentManager().findFragmentByTag(getFragmentTag()));
            if (fragment == null) {
                Log.e(TAG, "cannot find detail page fragment");
                return true;
            }

            final Runnable postTrigger = () -> postFocusDetailEdit(fragment, activity);
            // getBlockSize for NOTES is the notes section position; -1 skips the scroll, so the
            // input is then neither focused nor given the keyboard.
            final int lastPos = presenter.getBlockSize(Section.SectionType.NOTES);

            // Optionally switch to text input
            if (lastPos != -1) {
                fragment.scrollToSection(lastPos, true, postTrigger);
            }
        } else if (id == R.id.menu_item_calendar) {
            requestCalendarPermission();
            return true;
        } else if (id == R.id.menu_item_contact) {
            requestContactPermission();
            return true;
        } else if ((id == R.id.menu_item_planning) || (id == R.id.menu_item_planning_favorite_icon)) {
            final ContactRecord z = currentItem();
            if (z == null) {
                return true;
            }

            // Opens the topic day selection for this record's content id; it closes itself when
            // done, and the done callback queues the planning tab for onResume.
            App.component.getUserStore().topicDaySelectionPageItem()
              .withEntityIds(Collections.singleton(z.getContentId()))
              .withAutoClose(true)
              .withOnDone(() -> requestPlanningTab(z))
              .build()
              .open();
            return true;
        }
        return false;
    }

    /**
     * Without the permission, this page registers as a callback and continues in
     * onPermissionsResult.
     */
    public void requestContactPermission() {
        PermissionChecker permissionChecker = App.component.getTracker();

        if (permissionChecker.hasPermission("android.permission.READ_CONTACTS")) {
            handleContact();
        } else {
            permissionChecker.addCallback(this);
            permissionChecker.requestPermissions("android.permission.READ_CONTACTS");
        }
    }

    public DetailBlockController<T> getPresenter() {
        return presenter;
    }

    /**
     * Its lowercased name is the screen prefix in the analytics element and id strings.
     */
    public abstract DetailType getPageType();

    /**
     * Looks up the record once and passes it to each updater. The updaters hide entries or switch
     * titles and icons from the inflated defaults, and the calendar and contact ones may also
     * write keys.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        ContactRecord z = currentItem();
        updateShareMenu(menu);
        updateFavoriteMenu(menu, z);
        updateScheduleMenu(menu, z);
        updateContactMenu(menu, z);
        updateCalendarMenu(menu, z);
        updateNotesMenu(menu, z);
    }

    public T getItem() {
        return item;
    }

    /**
     * Unregisters from the bus before closing both Realms, so no handler writes through a closed
     * Realm.
     */
    @Override
    protected void onDestroyPage() {
        super.onDestroyPage();
        EventBus.getDefault().unregister(this);
        realm.close();
        backgroundRealm.close();
    }

    /**
     * Cancels a pending delayed tab scroll; onResume has already reset pendingTab, so a scroll
     * cancelled here is not retried.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Scrolls to a pending tab 300 ms after resuming, and only when an activity is present. For
     * example, a planning position of 3 leads to selectTab(3) after the delay, and pendingTab is
     * reset at once so a later resume does not repeat it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((pendingTab != -1) && (getCurrentActivity() != null)) {
            final int currentTab = pendingTab;
            handler = new Handler();
            handler.postDelayed(() -> selectTab(currentTab), 300);
            pendingTab = -1;
        }
    }

    /**
     * The base returns null; subclasses can override it to supply a header config.
     */
    public DetailPageStickyHeaderConfig getNavigator() {
        return null;
    }

    /**
     * Subclasses map an enum key to the item's value and throw ConfigException for keys they do
     * not support; every visibility check in this class relies on that contract.
     */
    public abstract <E extends Enum<E>, V> EnumValueMapper<E, V> getReader(Class<E> enumClass, Class<V> valueClass) throws ConfigException;

    /**
     * Counterpart to getReader; its set calls run inside executeTransaction on the default or
     * background Realm.
     */
    public abstract <E extends Enum<E>, V> FieldSetter<E, V> getWriter(Class<E> enumClass, Class<V> valueClass) throws ConfigException;

    /**
     * If the stored key is positive and the event is gone, the key is reset to 0. Otherwise the
     * highest id in the calendar is compared with the baseline saved by addCalendarEvent. For
     * example, baseline 120 and max 121 store 121 both as the new baseline and as this item's key,
     * while an equal or lower max changes nothing.
     */
    @Subscribe
    public void onCalendarStatusChangedEvent(SourceHolder object) {
        final CalendarEventQuery query = App.component.getAccountSettings();
        final EnumValueMapper<DetailKey, Object> reader;
        final FieldSetter<DetailKey, Object> writer;

        try {
            reader = getReader(DetailKey.class, Object.class);
            writer = getWriter(DetailKey.class, Object.class);
            // first check if key still exists - (calendar was really deleted by user)
            long lookupKey = (long) reader.map(DetailKey.CALENDAR_LOOKUP_KEY);
            if (lookupKey > 0 && query.findEvent(lookupKey) == null) {
                // clear outdated lookup key
                backgroundRealm.executeTransaction(realm -> clearCalendarKey(writer, realm));
                invalidateMenu();
            } else {
                // now query for new calendar event where ID > lastId "query"
                long latestId = query.findMaxId();
                SharedPreferences storage = CoreUtils.getPreferences();
                long lastId = storage.getLong("lastCalendarEventId", 0);
                if (latestId > lastId) { // event has changed
                    storage.edit().putLong("lastCalendarEventId", latestId).apply();
                    backgroundRealm.executeTransaction(realm -> setCalendarKey(writer, latestId, realm));
                    invalidateMenu();
                }
            }
        } catch (ConfigException e) {
            Log.e(TAG, "configure failed: ", e);
        }
    }

    /**
     * A null message means no new key arrived. A non-null message is stored directly as the item's
     * contact lookup key, and the menu is rebuilt in both cases where a write happens.
     */
    @Subscribe
    public void onContactDataChangedEvent(TargetMessageHolder msg) {
        final FieldSetter<DetailKey, Object> writer;
        try {
            writer = getWriter(DetailKey.class, Object.class);

            String lookupKey = msg.getMessage();
            if (lookupKey == null) {
                if (!hasContactSaved()) {
                    // clear only outdated lookup key - otherwise the new key is already saved
                    backgroundRealm.executeTransaction((transaction) -> clearContactKey(writer, transaction));
                    invalidateMenu();
                }
            } else {
                backgroundRealm.executeTransaction((transaction) -> setContactLookupKey(writer, lookupKey, transaction));
                invalidateMenu();
            }
        } catch (ConfigException e) {
            Log.e(TAG, "configure failed: ", e);
        }
    }

    /**
     * Only rebuilds the menu so the favorite title and icon follow the new state.
     */
    @Subscribe
    public void onFavoriteStatusChangedEvent(FavoriteChangedEvent msg) {
        invalidateMenu();
    }

    /**
     * Only rebuilds the menu so the planning icon follows the new scheduled state.
     */
    @Subscribe
    public void onScheduledStatusChangedEvent(DatePayload msg) {
        invalidateMenu();
    }

    /**
     * Does nothing when no activity is current; otherwise it asks the activity to rebuild its
     * options menu.
     */
    private void invalidateMenu() {
        final BaseActivity activity = getCurrentActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Only removes the callback, so neither the contact nor the calendar action resumes.
     */
    @Override
    public void onPermissionRequestCancelled() {
        PermissionChecker permissionChecker = App.component.getTracker();
        permissionChecker.removeCallback(this);
    }

    /**
     * This and the following menu and action mode callbacks all delegate to ActionModeHelper,
     * passing this page.
     */
    @Override
    public void onOptionsMenuClosed(final Menu menu) {
        ActionModeHelper.onOptionsMenuClosed(this, menu);
    }

    @Override
    public void onDestroyOptionsMenu() {
        ActionModeHelper.onDestroyOptionsMenu(this);
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
        return ActionModeHelper.onActionItemClicked(this, mode, item);
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, final Menu menu, final MenuInflater inflater) {
        return ActionModeHelper.onCreateActionMode(this, mode, menu, inflater);
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        ActionModeHelper.onDestroyActionMode(this, mode);
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
        return ActionModeHelper.onPrepareActionMode(this, mode, menu);
    }

    /**
     * Keys passed to getReader and getWriter. A ConfigException for a key hides the related menu
     * entry, while STANDS, ENTITY_NAME and CONTACT_INFO supply data for the calendar and contact
     * inserts.
     */
    public enum DetailKey {
        CALENDAR_LOOKUP_KEY, CONTACT_LOOKUP_KEY, FAVORITE_STATUS, NOTES, STANDS, ENTITY_NAME, CONTACT_INFO, SHAREABLE
    }

    /**
     * Page kinds with two drawable ids each; labelRes holds a header drawable, and TICKET reuses
     * the exhibitor drawables.
     */
    public enum DetailType {
        EXHIBITOR(R.drawable.header_exhibitor, R.drawable.ic_exhibitor),
        PERSON(R.drawable.header_person, R.drawable.ic_person),
        EVENT(R.drawable.header_event, R.drawable.ic_event),
        EVENT_DATE(R.drawable.header_event_date, R.drawable.ic_event_date),
        PRODUCT(R.drawable.header_product, R.drawable.ic_product),
        TRADEMARK(R.drawable.header_trademark, R.drawable.ic_trademark),
        NEWS(R.drawable.header_news, R.drawable.ic_news),
        TICKET(R.drawable.header_exhibitor, R.drawable.ic_exhibitor);

        public final int labelRes;
        public final int iconRes;

        DetailType(int labelRes, int iconRes) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
        }
    }
}

/*
 * Supplies the values shown on a person detail page and stores the edits made there. The page asks
 * getReader or getWriter for a mapper tied to one enum class, and each returned lambda forwards to
 * a read or write method that switches on the key and takes its value from viewModel or
 * contactStore. loadItem must run before any reader, because it derives viewModel from the loaded
 * item. Writes reach the contact records of the person and of the match profile through
 * applyToContacts, and each favorite write is followed by a FavoriteChangedEvent on the default
 * EventBus. onCreate starts a backend call whose success refreshes realm, the page sections and
 * the title on the main thread, and onDestroyPage closes contactStore.
 */
package app.detail;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.badge.Category;
import app.badge.CategoryRef;
import androidx.core.util.Consumer;
import app.favorites.FavoriteChange;
import app.contacts.ContactInfo;
import app.contacts.MatchPersonView;
import app.contacts.TextFormatter;
import app.detail3.DetailPageFragment;
import app.listfields.Section;
import app.logging.CallbackContinuation;
import app.match.event.FavoriteChangedEvent;
import app.match.event.MatchPersonUpdatedEvent;
import app.match.event.TargetHolder;
import app.persistence.Person;
import app.persistence.PersonRepository;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;

import app2.App;
import app2.R;
import app2.ShareContent;

import kotlin.Unit;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.fragments.detailpage.AreaOfResponsibilityPage;
import de.elmenex.messeapp.core.fragments.detailpage.ContactPresenter;
import de.elmenex.messeapp.core.fragments.detailpage.DescriptionBlock;
import de.elmenex.messeapp.core.fragments.detailpage.InfoBlock;
import de.elmenex.messeapp.core.fragments.detailpage.InterestListBlock;
import de.elmenex.messeapp.core.fragments.detailpage.MatchContactPresenter;
import de.elmenex.messeapp.core.fragments.detailpage.NotesBlock;
import de.elmenex.messeapp.core.fragments.detailpage.PersonListDetailPage;
import de.elmenex.messeapp.core.fragments.detailpage.TitlePresenter;
import de.elmenex.messeapp.core.fragments.detailpage.UserProfileListBlock;
import de.elmenex.messeapp.core.match.BackendHelper;
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.Realm;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import person.PersonListScreen;

/**
 * detail page for a single person entry
 */
public class PersonDetailFragment extends DetailFragmentBase<Person> {
	/**
	 * Built in the field initializer from the inherited realm and backgroundRealm fields, and
	 * closed in onDestroyPage; every notes, lookup-key and favorite read or write goes through it.
	 */
	private PersonRepository contactStore = PersonRepository.builder().setRealm(realm).setMetaRealm(backgroundRealm).build();
	/**
	 * Assigned in loadItem from item.createSortedPair(); every read method dereferences it, so it
	 * stays null until an item has been loaded.
	 */
	private MatchPersonView viewModel;

	@Inject
	PersonDetailFragment() {
	}

	/**
	 * Only AREA_OF_RESPONSIBILITY is readable; any other key is logged and rejected with
	 * ConfigException. A value that is not a valueClass instance fails in cast with
	 * ClassCastException.
	 */
	private Object readAreaField(Class valueClass, Enum field) throws ConfigException{
		AreaOfResponsibilityPage.AreaField key = (AreaOfResponsibilityPage.AreaField) field;
		switch(key) {
			case AREA_OF_RESPONSIBILITY:
				return valueClass.cast(viewModel.getTitle());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	/**
	 * Phone, mail and web are shown only when a person exists and either the connection is not
	 * CONNECTED or the matching hasSame check passes. For example, a CONNECTED entry whose
	 * hasSameFirstName() is false yields null for PHONE. Address, map and all social keys always
	 * yield null, and any other key is rejected with ConfigException.
	 */
	private Object readContactField(Class valueClass, Enum field) throws ConfigException {
		ContactPresenter.ContactField key = (ContactPresenter.ContactField) field;
		boolean hasPerson = viewModel.hasPerson();
		boolean connected = viewModel.getConnectionStatus() == MatchConnectionStatus.CONNECTED;
		switch(key) {
			case PHONE:
				return hasPerson && (!connected || viewModel.hasSameFirstName()) ? valueClass.cast(viewModel.getPerson().getPhone()) : null;
			case MAIL:
				return hasPerson && (!connected || viewModel.hasSameEmail()) ? valueClass.cast(viewModel.getPerson().getEmail()) : null;
			case WEB:
				return hasPerson && (!connected || viewModel.hasSameLastName()) ? valueClass.cast(viewModel.getPerson().getWeb()) : null;
			case FAX:
				return valueClass.cast(viewModel.getCountry());
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			case ADDRESS:
				return null;
			case MAP_URL:
			case FACEBOOK:
			case LINKED_IN:
			case PINTEREST:
			case TWITTER:
			case XING:
			case YOUTUBE:
			case INSTAGRAM:
				return null;
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	/**
	 * The two title keys always yield null, so the block gets its values only from ENTITY_NAME and
	 * TEXT.
	 */
	private Object readSectionField(Class valueClass, Enum field) throws ConfigException{
		DescriptionBlock.DescriptionField key = (DescriptionBlock.DescriptionField) field;
		switch(key) {
			case SECTION_TITLE:
				return null;
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			case TEXT:
				return valueClass.cast(viewModel.getDescription());
			case TEXT_TITLE:
				return null;
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	/**
	 * Each of the three keys maps to one viewModel getter, taken as it stands; any other key
	 * raises ConfigException.
	 */
	private Object readFunctionField(Class valueClass, Enum field) throws ConfigException{
		InfoBlock.InfoKey key = (InfoBlock.InfoKey) field;
		switch(key) {
			case DEPARTMENT:
				return valueClass.cast(viewModel.getCity());
			case COMPANY:
				return valueClass.cast(viewModel.getDepartment());
			case FUNCTION:
				return valueClass.cast(viewModel.getZipCode());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}
	
	/**
	 * Orders categories by the case-sensitive String.compareTo of their short names, so "Zoo"
	 * sorts before "apple".
	 */
	private static int compareByShortName(Category category, Category other) {
		return category.getShortName().compareTo(other.getShortName());
	}

	private static Category toCategory(CategoryRef categoryRef) throws Exception {
		return categoryRef.getCategory();
	}

	/**
	 * INTEREST_LIST turns each connection into its Category, sorts the result by short name and
	 * collects it synchronously with blockingGet, so the list is complete when returned. Short
	 * names "B", "A" come back as ["A", "B"]. An exception thrown by getCategory surfaces from
	 * blockingGet on the calling thread.
	 */
	private Object readInterestField(Class valueClass, Enum field) throws ConfigException{
		InterestListBlock.InterestListKey key = (InterestListBlock.InterestListKey) field;
		switch(key) {
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			case INTEREST_LIST:
				return valueClass.cast(io.reactivex.Observable.fromIterable(viewModel.getConnections()).map(PersonDetailFragment::toCategory).sorted(PersonDetailFragment::compareByShortName).toList().blockingGet());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	/**
	 * When the connection is CONNECTED, contact values come from viewModel getters; otherwise they
	 * come from the match profile, or null when there is none.
	 */
	private Object readMatchProfileField(Class valueClass, Enum field) throws ConfigException{
		MatchContactPresenter.ContactField key = (MatchContactPresenter.ContactField) field;
		boolean connected = viewModel.getConnectionStatus() == MatchConnectionStatus.CONNECTED;
		Person profile = viewModel.getMatchProfile();
		switch(key) {
			case NAME:
				return valueClass.cast(viewModel.getPhone());
			case PHONE:
				return valueClass.cast(connected ? viewModel.getFirstName() : profile == null ? null : profile.getPhone());
			case MOBILE:
				return valueClass.cast(connected ? viewModel.getWebsite() : profile == null ? null : profile.getMobile());
			case MAIL:
				return valueClass.cast(connected ? viewModel.getEmail() : profile == null ? null : profile.getEmail());
			case WEB:
				return valueClass.cast(connected ? viewModel.getLastName() : profile == null ? null : profile.getWeb());
			case FAX:
				return valueClass.cast(connected ? viewModel.getCountry() : profile == null ? null : profile.getFax());
			case MATCH_PROFILE_ID:
				// profile is reassigned here so that the viewer's own profile never exposes its
				// id: isOwnProfile() true gives null.
				profile = viewModel.isOwnProfile() ? null : viewModel.getMatchProfile();
				return profile == null ? null : valueClass.cast(profile.getId());
			case ORGANIZATION_ID:
				return null;
			case CONNECTION_STATUS:
				return valueClass.cast(viewModel.getConnectionStatus());
			case REQUEST_MESSAGE:
				return valueClass.cast(viewModel.getComment());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	/**
	 * Setter for match-contact keys: CONNECTION_STATUS and REQUEST_MESSAGE are accepted and change
	 * nothing, and every other key is only logged.
	 */
	private static void writeConnectionField(Enum field, Object value) {
		MatchContactPresenter.ContactField key = (MatchContactPresenter.ContactField) field;
		switch(key) {
			case CONNECTION_STATUS:
			case REQUEST_MESSAGE:
				break;
			default:
				Log.w(TAG, "cannot set field " + key.name());
		}
	}

	/**
	 * DISABLED returns the string "true" for a synced item and null otherwise.
	 */
	private Object readNotesField(Class valueClass, Enum field) throws ConfigException{
		NotesBlock.NotesKey key = (NotesBlock.NotesKey) field;
		switch(key) {
			case DISABLED:
				return item.synced ? valueClass.cast("true") : null;
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			case NOTES:
				return valueClass.cast(contactStore.contactRecordFor(viewModel.requirePerson()).getNotes());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}
	
	/**
	 * value must be a String or the cast throws ClassCastException; the note timestamp is set to
	 * the current time in epoch milliseconds.
	 */
	private static void writeNotes(Object value, ContactRecord contactRecord) {
		contactRecord.setNotes((String) value);
		contactRecord.setNoteTimestamp(new Date().getTime());
	}

	/**
	 * NOTES is written to every contact record applyToContacts finds, up to two; any other key is
	 * logged and ignored.
	 */
	private void writeNotesField(Enum field, Object value) {
		NotesBlock.NotesKey key = (NotesBlock.NotesKey) field;
		switch(key) {
			case NOTES:
				applyToContacts(contactRecord -> writeNotes(value, contactRecord));
				break;
			default:
				Log.w(TAG, "cannot set field " + key.name());
		}
	}

	/**
	 * The lookup key, the favorite status and the notes are served only for items that are not
	 * synced; in the synced case each case breaks out of the switch to the shared ConfigException
	 * below.
	 */
	private Object readLookupField(Class valueClass, Enum field) throws ConfigException{
		DetailKey key = (DetailKey) field;
		switch(key) {
			case CONTACT_LOOKUP_KEY:
				if(!item.synced) {
					return valueClass.cast(contactStore.contactRecordFor(viewModel.requirePerson()).getContactLookupKey());
				}
				break;
			case FAVORITE_STATUS:
				// Unlike the other two cases, this one tests hasPerson() and uses getPerson(), so
				// a missing person leads to ConfigException rather than a requirePerson() call.
				if(viewModel.hasPerson() && !item.synced) {
					return valueClass.cast(contactStore.contactRecordFor(viewModel.getPerson()).getFavoriteChange());
				}
				break;
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			case CONTACT_INFO:
				ContactInfo contactInfo = new ContactInfo();
				// The display name is the two values joined by a single space and trimmed, so
				// surrounding whitespace from the join or from an empty value is removed.
				contactInfo.name = CoreUtils.joinStrings(" ", viewModel.getStreet(), viewModel.getMobile()).trim();
				contactInfo.company = viewModel.getDepartment();
				contactInfo.phone = viewModel.getFirstName();
				contactInfo.secondaryPhone = viewModel.getWebsite();
				contactInfo.email = viewModel.getEmail();
				contactInfo.website = viewModel.getLastName();
				contactInfo.photo = viewModel.getCompany();
				return valueClass.cast(contactInfo);
			case NOTES:
				if(!item.synced) {
					return valueClass.cast(contactStore.contactRecordFor(viewModel.requirePerson()).getNotes());
				}
				break;
			default:
				break;
		}
		// reached for unknown keys and for values hidden on synced entries
		String message = "cannot get field " + key.name();
		Log.w(TAG, message);
		throw new ConfigException(message);
	}

	private static void writeLookupKey(Object value, ContactRecord contactRecord) {
		contactRecord.setContactLookupKey((String) value);
	}

	private static void writeFavoriteEntry(FavoriteChange value, ContactRecord contactRecord) {
		contactRecord.applyFavoriteChange(value);
	}

	/**
	 * Lookup key and favorite writes are applied to the person's and the match profile's records;
	 * any other key is only logged.
	 */
	private void writeLookupField(Enum field, Object value) {
		DetailKey key = (DetailKey) field;
		switch(key) {
			case CONTACT_LOOKUP_KEY:
				applyToContacts(contactRecord -> writeLookupKey(value, contactRecord));
				break;
			case FAVORITE_STATUS:
				FavoriteChange favoriteChange = (FavoriteChange) value;
				applyToContacts(contactRecord -> writeFavoriteEntry(favoriteChange, contactRecord));
				// Posted after both records are updated, so subscribers reacting to the event read
				// the new favorite state.
				EventBus.getDefault().post(new FavoriteChangedEvent());
				break;
			default:
				Log.w(TAG, "cannot set field " + key.name());
		}
	}

	/**
	 * Supplies the arguments for the linked person list: the entity type is always PERSON.
	 */
	private Object readEntityField(Class valueClass, Enum field) throws ConfigException{
		PersonListDetailPage.ArgumentKey key = (PersonListDetailPage.ArgumentKey) field;
		switch(key) {
			case ENTITY_TYPE:
				return valueClass.cast(PersonListScreen.EntityType.PERSON);
			case PERSON_BINDINGS:
				return valueClass.cast(viewModel.getLinkedItems());
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	/**
	 * FAVORITE_STATUS yields null when there is no person, instead of looking up a contact record.
	 */
	private Object readFavoriteField(Class valueClass, Enum field) throws ConfigException{
		TitlePresenter.TitleField key = (TitlePresenter.TitleField) field;
		switch(key) {
			case PICTURE_URL:
				return valueClass.cast(viewModel.getCompany());
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			case ENTITY_SUBNAME:
				return null;
			case FAVORITE_STATUS:
				return viewModel.getPerson() != null ? valueClass.cast(contactStore.contactRecordFor(viewModel.getPerson()).getFavoriteChange()) : null;
			case ENTITY_TYPE:
				return valueClass.cast(TitlePresenter.EntityType.PERSON);
			case ENTITY_TRACKING_NAME:
				return valueClass.cast(viewModel.getPhone());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	private static void writeFavoriteStatus(FavoriteChange value, ContactRecord contactRecord) {
		contactRecord.applyFavoriteChange(value);
	}

	/**
	 * Only FAVORITE_STATUS is writable from the title; it updates the records like
	 * writeLookupField does and then posts FavoriteChangedEvent.
	 */
	private void writeFavoriteField(Enum field, Object value) {
		TitlePresenter.TitleField key = (TitlePresenter.TitleField) field;
		switch(key) {
			case FAVORITE_STATUS:
				FavoriteChange favoriteChange = (FavoriteChange) value;
				applyToContacts(contactRecord -> writeFavoriteStatus(favoriteChange, contactRecord));
				EventBus.getDefault().post(new FavoriteChangedEvent());
				break;
			default:
				Log.w(TAG, "cannot set field " + key.name());
		}
	}

	private Object readProfilesField(Class valueClass, Enum field) throws ConfigException{
		UserProfileListBlock.UserProfileField key = (UserProfileListBlock.UserProfileField) field;
		switch(key) {
			case ENTITY_TYPE:
				return valueClass.cast(PersonListScreen.EntityType.PERSON);
			case USER_PROFILES:
				// A null list from the view model is replaced by an empty list, so the block
				// always gets a non-null list.
				List value = viewModel.getLinkedPersons();
				return valueClass.cast(value == null ? Collections.emptyList() : value);
			case ENTITY_NAME:
				return valueClass.cast(viewModel.getPhone());
			default:
				String message = "cannot get field " + key.name();
				Log.w(TAG, message);
				throw new ConfigException(message);
		}
	}

	/**
	 * The realm argument is not used; the change is applied to personRecord inside whichever
	 * transaction calls this.
	 */
	private static void saveFavorite(ContactRecord personRecord, FavoriteChange favoriteChange, Realm realm) {
		personRecord.applyFavoriteChange(favoriteChange);
	}
	private void updateTitle() {
		setTitle(viewModel.getPhone());
	}

	/**
	 * Runs action once for the person's contact record and once for the match profile's, skipping
	 * whichever is null; with neither present nothing is written.
	 */
	private <V> void applyToContacts(Consumer<ContactRecord> action) {
		Person person = viewModel.getPerson();
		Person profile = viewModel.getMatchProfile();
		if(person != null) {
			action.accept(contactStore.contactRecordFor(person));
		}
		if(profile != null) {
			action.accept(contactStore.contactRecordFor(profile));
		}
	}

	/**
	 * Does nothing without a match profile. On success the follow-up is posted to the main looper,
	 * because it updates views and the action bar.
	 */
	private void fetchMatchProfile() {
		Person person = viewModel.getMatchProfile();
		if(person != null) {
			BackendHelper.INSTANCE.storePushToken(person.getId(), new CallbackContinuation<Unit>() {
				@Override
				public void onFailure(@NotNull Throwable throwable) {
					Log.e(TAG, "error while fetching match profile", throwable);
				}

				@Override
				public void onSuccess(Unit unit) {
					new Handler(Looper.getMainLooper()).post(() -> onProfileLoaded(person));
				}

				private void onProfileLoaded(Person profile) {
					// Refreshes realm first so the sections redrawn next read data committed since
					// the last refresh.
					realm.refresh();
					presenter.refreshBlocks(new Section.SectionType[]{
									Section.SectionType.TITLE,
									Section.SectionType.MATCH_CONTACT,
									Section.SectionType.CONTACT,
									Section.SectionType.USER_PROFILE_LIST,
									Section.SectionType.INFO,
									Section.SectionType.DESCRIPTION,
									Section.SectionType.AREA_OF_RESPONSIBILITY,
									Section.SectionType.INTEREST_LIST
							}
					);
					FragmentActivity activity = getCurrentActivity();
					if(activity != null) {
						// The title is updated only when the fragment found under this page's tag
						// is a DetailPageFragment, and the update event is posted only while an
						// activity is present.
						Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(getFragmentTag());
						if(fragment instanceof DetailPageFragment) {
							DetailPageFragment<?> page = (DetailPageFragment<?>) fragment;
							updateTitle();
							page.setActionBarTitle(getTitle());
						}
						// copyFromRealm hands subscribers an unmanaged copy of the profile that
						// they can read without this realm.
						EventBus.getDefault().post(new MatchPersonUpdatedEvent(profile.getId(), realm.copyFromRealm(profile)));
					}
				}
			});
		}
	}

	/**
	 * Each getter factory wraps one read method in a lambda. The (V) cast is unchecked; the real
	 * type check is valueClass.cast inside the read method.
	 */
	private <E extends Enum<E>, V> EnumValueMapper<E, V> areaFieldGetter(Class<V> valueClass) {
		return field -> (V) readAreaField(valueClass, field);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> contactFieldGetter(Class<V> valueClass) {
		return field -> (V) readContactField(valueClass, field);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> sectionFieldGetter(Class<V> valueClass) {
		return field -> (V) readSectionField(valueClass, field);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> functionFieldGetter(Class<V> valueClass) {
		return field -> (V) readFunctionField(valueClass, field);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> interestFieldGetter(Class<V> valueClass) {
		return field -> (V) readInterestField(valueClass, field);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> matchFieldGetter(Class<V> valueClass) {
		return field -> (V) readMatchProfileField(valueClass, field);
	}

	/**
	 * Setter factories ignore the value class and pass the raw value on; the write methods cast it
	 * themselves.
	 */
	private <E extends Enum<E>, V> FieldSetter<E, V> matchFieldSetter() {
		return (E field, V value) -> writeConnectionField(field, value);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> notesFieldGetter(Class<V> valueClass) {
		return field -> (V) readNotesField(valueClass, field);
	}

	private <E extends Enum<E>, V> FieldSetter<E, V> notesFieldSetter() {
		return (E field, V value) -> writeNotesField(field, value);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> lookupFieldGetter(Class<V> valueClass) {
		return field -> (V) readLookupField(valueClass, field);
	}

	private <E extends Enum<E>, V> FieldSetter<E, V> lookupFieldSetter() {
		return (E field, V value) -> writeLookupField(field, value);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> entityFieldGetter(Class<V> valueClass) {
		return field -> (V) readEntityField(valueClass, field);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> favoriteFieldGetter(Class<V> valueClass) {
		return field -> (V) readFavoriteField(valueClass, field);
	}

	private <E extends Enum<E>, V> FieldSetter<E, V> favoriteFieldSetter() {
		return (E field, V value) -> writeFavoriteField(field, value);
	}

	private <E extends Enum<E>, V> EnumValueMapper<E, V> profilesFieldGetter(Class<V> valueClass) {
		return field -> (V) readProfilesField(valueClass, field);
	}

	@Override
	void loadItem(Class<Person> valueClass, String id) {
		super.loadItem(valueClass, id);
		// Must follow super.loadItem, which sets item; the view model is derived from that item.
		viewModel = item.createSortedPair();
	}

	@Override
	protected String getRegistrationKey() {
		// The analytics key is the person-details screen path followed by the item id, for example
		// the path plus "42" for id "42".
		return AnalyticsTracker.ScreenPath.PERSON_DETAILS + item.getId();
	}

	void updatePerson(String personUid) {
		loadItem(Person.class, personUid);
		// The title is updated only when an item was loaded and the legacy menu is off.
		if(null != item && !AppConfig.getInstance().useLegacyMenu) {
			updateTitle();
		}
	}

	@Override
	protected Fragment buildFragment() {
		return new DetailPageFragment<>();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.matchFavorite:
			case R.id.matchFavoriteIcon:
				// Handled only when the shown item is the match profile itself (reference
				// equality) and a person exists; otherwise control falls through to default and
				// the base class handles the click.
				if(this.item == viewModel.getMatchProfile() && viewModel.getPerson() != null) {
					ContactRecord contactRecord = RealmUtils.findUserContentOf(backgroundRealm, viewModel.getPerson(), true);
					// The change records the current time in milliseconds and the record's current
					// favorite flag.
					final FavoriteChange favoriteChange = new FavoriteChange(new Date().getTime(), contactRecord.isFavorite());
					getCurrentActivity().getRealm().executeTransaction(realm -> saveFavorite(contactRecord, favoriteChange, realm));
					EventBus.getDefault().post(new FavoriteChangedEvent());
					// After the local write and the event, a favorites sync is scheduled.
					App.component.getFavorites().scheduleSync();
					return true;
				}
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public DetailPageStickyHeaderConfig getNavigator() {
		// The sticky header draws its values from viewModel, with a round, center-cropped logo and
		// a medium background.
		return new DetailPageStickyHeaderConfig(
				viewModel.getCompany(),
				null,
				null,
				viewModel.getPhone(),
				TextFormatter.instance.formatPersonName(viewModel),
				DetailPageStickyHeaderConfig.LogoMode.ROUND, ImageView.ScaleType.CENTER_CROP,
				DetailPageStickyHeaderConfig.BackgroundSize.MEDIUM
		);
	}

	@Override
	public DetailType getPageType() {
		return DetailType.PERSON;
	}

	@Override
	public <E extends Enum<E>, V> EnumValueMapper<E, V> getReader(Class<E> enumClass, Class<V> valueClass) throws ConfigException {
		// Dispatch uses exact class identity. An enum class not listed here is rejected with
		// ConfigException.
		if(DetailKey.class == enumClass) {
			return lookupFieldGetter(valueClass);
		}
		if(TitlePresenter.TitleField.class == enumClass) {
			return favoriteFieldGetter(valueClass);
		}
		if(ContactPresenter.ContactField.class == enumClass) {
			return contactFieldGetter(valueClass);
		}
		if(MatchContactPresenter.ContactField.class == enumClass) {
			return matchFieldGetter(valueClass);
		}
		if(AreaOfResponsibilityPage.AreaField.class == enumClass) {
			return areaFieldGetter(valueClass);
		}
		if(InterestListBlock.InterestListKey.class == enumClass) {
			return interestFieldGetter(valueClass);
		}
		if(InfoBlock.InfoKey.class == enumClass) {
			return functionFieldGetter(valueClass);
		}
		if(DescriptionBlock.DescriptionField.class == enumClass) {
			return sectionFieldGetter(valueClass);
		}
		if(PersonListDetailPage.ArgumentKey.class == enumClass) {
			return entityFieldGetter(valueClass);
		}
		if(UserProfileListBlock.UserProfileField.class == enumClass) {
			return profilesFieldGetter(valueClass);
		}
		if(NotesBlock.NotesKey.class == enumClass) {
			return notesFieldGetter(valueClass);
		}
		throw new ConfigException("no field getter for " + enumClass.getSimpleName() + " configured.");
	}

	@Override
	public <E extends Enum<E>, V> FieldSetter<E, V> getWriter(Class<E> valEnum, Class<V> valueClass) throws ConfigException{
		if(TitlePresenter.TitleField.class == valEnum) {
			return favoriteFieldSetter();
		}
		if(DetailKey.class == valEnum) {
			return lookupFieldSetter();
		}
		if(NotesBlock.NotesKey.class == valEnum) {
			return notesFieldSetter();
		}
		if(MatchContactPresenter.ContactField.class == valEnum) {
			return matchFieldSetter();
		}
		throw new ConfigException("no field setter for " + valEnum.getSimpleName() + " configured.");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Starts the backend call only after the base onCreate has finished.
		fetchMatchProfile();
	}

	@Override
	protected void onDestroyPage() {
		super.onDestroyPage();
		// Closed after the base teardown, matching its creation with the fragment.
		contactStore.close();
	}

	@Override
	protected void updateFavoriteMenu(Menu menu, ContactRecord contactRecord) {
		// The base menu state is set first; the match entries are then switched to "remove" and
		// the active icon only when the person's record is a favorite.
		super.updateFavoriteMenu(menu, contactRecord);
		MenuItem matchFavoriteItem = menu.findItem(R.id.matchFavorite);
		MenuItem matchFavoriteIcon = menu.findItem(R.id.matchFavoriteIcon);
		if(item == viewModel.getMatchProfile() && viewModel.getPerson() != null) {
			ContactRecord personRecord = RealmUtils.findUserContentOf(backgroundRealm, viewModel.getPerson(), true);
			if(personRecord.isFavorite()) {
				matchFavoriteItem.setTitle(R.string.removeFromFavorites);
				matchFavoriteIcon.setIcon(R.drawable.favorite_active);
			}
		}
	}

	@Subscribe
	public void onShareButtonClickedEvent(TargetHolder target) {
		// Events for other items are ignored by reference comparison, so only this page's item is
		// shared.
		if(target.getTarget() != this.item) {
			return;
		}
		// A null value becomes "", so the "#personname" placeholder is replaced by an empty
		// string, never by "null".
		String personName = viewModel.getPhone() == null ? "" : viewModel.getPhone();
		String shareSubject = CoreUtils.getString(R.string.sharePersonSubject).replace("#personname", personName);
		String shareText = CoreUtils.getString(R.string.sharePersonText).replace("#personname", personName);
		final ShareContent shareEvent = new ShareContent();
		shareEvent.setSubject(shareSubject);
		shareEvent.setText(shareText);
		shareEvent.share();

		// Tracked after share() with the content id "person_" followed by the item id, for example
		// "person_42".
		AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.SOCIAL_MEDIA_POST, "person", "person_" + item.getId());
	}
}

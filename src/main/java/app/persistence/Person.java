/*
 * Realm model of one person. It holds name parts, contact fields, and links to tags, contacts, a
 * linked person and a last chat message, plus the flags bitmask and confirmed mark that
 * PersonRepository maintains. buildFullName and buildDisplayName derive fullName and displayName
 * from the name parts. They must be called again after those parts change, since no setter here
 * recomputes them. Most fields have a realmGet$/realmSet$ pair that reads or writes the public
 * field directly, and a second set of plain getters exposes several fields under other names, so
 * one field can be reached through two or three methods.
 */
package app.persistence;

import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.match.data.MatchConnectionStatus;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.RealmObject;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.app_persistence_PersonRealmProxyInterface;

import core.AppModule;
import app.badge.CategoryRef;
import app.contacts.MatchPersonView;
import app.realm2.RealmUtils;

import app.model.Entity;

import app.model.PersonModel;

/**
 * Person stored in Realm. Repositories query on realmId, which both getId() and realmGet$realmId() return. flags
 * holds an AppModule bitmask. confirmed is what PersonRepository uses to decide which entries
 * survive a sweep for a data source.
 */
@SuppressWarnings("unused")
public class Person extends RealmObject implements Entity, PersonModel, app_persistence_PersonRealmProxyInterface {
    /**
     * Lookup key: PersonRepository queries on it, and getId, getRealmId and realmGet$realmId all
     * return it.
     */
    public String realmId;
    /**
     * Package-private source bitmask. isMatchPerson decodes it directly, while PersonRepository
     * goes through realmGet$flags and AppModule.fromFlags.
     */
    int flags;
    /**
     * Set true by PersonRepository on each save and lookup. Persons still false when
     * handleUnconfirmedData runs lose the repository's data source.
     */
    boolean confirmed;

    @Nullable
    public String title;
    @Nullable
    public String firstName;
    @Nullable
    public String lastName;
    @Nullable
    public String middleName;
    /**
     * Derived by buildFullName, though realmSet$fullName can also overwrite it; getName returns it
     * as stored.
     */
    public String fullName;
    /**
     * Derived by buildDisplayName from the middle and last name only.
     * PersonRepository.removeInvalid deletes persons where this or orderKey is null.
     */
    public String displayName;
    @Nullable
    public String photoUrl;
    @Nullable
    public String orderKey;
    @Nullable
    public String position;
    @Nullable
    public String phone;
    @Nullable
    public String organization;
    @Nullable
    public String street;
    @Nullable
    public String website;
    @Nullable
    public String linkedInProfile;
    @Nullable
    public String instagram;
    @Nullable
    public String mobile;
    @Nullable
    public String fax;
    @Nullable
    public String homepage;
    /**
     * Written only through realmSet$searchKey in this class; getLowerCaseSearchString and
     * realmGet$searchKey both read it unchanged.
     */
    @Nullable
    public String searchKey;
    /**
     * Holds the name of a MatchConnectionStatus constant as text, which getConnectionStatus turns
     * back into the enum.
     */
    @Nullable
    public String connectionStatus;
    @Nullable
    public String pushToken;

    /**
     * Returned by realmGet$tags, getCategoryRefs and getMatchCategoryBindings alike, so all three
     * see the same list.
     */
    public RealmList<CategoryRef> tags;
    public RealmList<CategoryRef> favorites;
    /**
     * getConnections returns this list.
     */
    public RealmList<CategoryRef> contacts;
    public RealmList<Person> linkedPersons;
    /**
     * Read by getRelatedPerson and by createSortedPair, which passes it on even when it is null.
     */
    @Nullable
    public Person linkedPerson;
    /**
     * When PersonRepository saves a person whose realmId is already stored, it replaces this with
     * the stored value before writing.
     */
    public long numericId;
    public long lastUpdated;
    /**
     * Starts null through the constructor; getEntries and getPersonBindings return the same
     * reference.
     */
    public RealmResults<PersonDetails> entries;
    public boolean synced;
    /**
     * Decides the order in createSortedPair and is what isLinked reports.
     */
    public boolean active;
    /**
     * isMuted and setMuted read and write this field.
     */
    public boolean hidden;
    public boolean enabled;

    /**
     * Same reference that getLastMessage and setLastMessage use.
     */
    @Nullable
    public ChatMessage chatMessage;

    public Person() {
        super();
        // New objects start enabled, so only an explicit write makes this false.
        enabled = true;
        // entries stays null until setEntries is called.
        setEntries(null);
    }

    public void buildFullName() {
        // Components go in this fixed order: title, firstName, lastName, middleName, so the middle
        // name ends up last.
        final String[] components = {realmGet$title(), realmGet$firstName(), realmGet$lastName(), realmGet$middleName()};
        final StringBuilder fullNameBuilder = new StringBuilder();
        for (final String component : components) {
            // Blank or null parts are skipped, and each kept part gets a trailing space that the
            // final trim removes. Example: title null, firstName "Ann", lastName "Lee" and
            // middleName null give "Ann Lee " and then "Ann Lee".
            if (!CoreUtils.isBlank(component)) {
                fullNameBuilder.append(component);
                fullNameBuilder.append(" ");
            }
        }
        realmSet$fullName(fullNameBuilder.toString().trim());
    }

    public void buildDisplayName() {
        // Uses only middleName and lastName, passing the trimmed join to RealmUtils.getSectionKey,
        // so title and firstName never affect displayName.
        realmSet$displayName(RealmUtils.getSectionKey(CoreUtils.joinStrings("", realmGet$middleName(), realmGet$lastName()).trim()));
    }

    public MatchConnectionStatus getConnectionStatus() {
        try {
            // Enum.valueOf throws for a null string or one that names no constant.
            return MatchConnectionStatus.valueOf(realmGet$connectionStatus());
        } catch (final Throwable t) {
            // Any such failure, or any other Throwable, yields UNDEFINED instead of propagating.
            return MatchConnectionStatus.UNDEFINED;
        }
    }

    public MatchPersonView createSortedPair() {
        // When active is set, the linked person comes first and this person second; otherwise this
        // person comes first. Either slot holds null when linkedPerson is null.
        return realmGet$active() ? new MatchPersonView(realmGet$linkedPerson(), this) : new MatchPersonView(this, realmGet$linkedPerson());
    }

    public RealmResults getEntries() {
        return entries;
    }

    public void setEntries(final RealmResults entries) {
        this.entries = entries;
    }

    @Override
    public String getId() {
        return realmId;
    }

    @Override
    public String realmGet$connectionStatus() {
        return connectionStatus;
    }

    @Override
    public void realmSet$connectionStatus(final String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    @Override
    public void realmSet$searchKey(final String key) {
        this.searchKey = key;
    }

    @Override
    public void realmSet$realmId(final String id) {
        realmId = id;
    }

    @Override
    public String realmGet$fullName() {
        return fullName;
    }

    @Override
    public void realmSet$fullName(final String fullName) {
        this.fullName = fullName;
    }

    @Override
    public void realmSet$position(final String position) {
        this.position = position;
    }

    @Override
    public void realmSet$active(boolean active) {
        this.active = active;
    }

    @Override
    public boolean realmGet$active() {
        return active;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public void realmSet$phone(final String phone) {
        this.phone = phone;
    }

    @Override
    public String realmGet$organization() {
        return organization;
    }

    @Override
    public void realmSet$organization(final String organization) {
        this.organization = organization;
    }

    @Override
    public String realmGet$street() {
        return street;
    }

    @Override
    public void realmSet$street(final String street) {
        this.street = street;
    }

    @Override
    public String realmGet$website() {
        return website;
    }

    @Override
    public void realmSet$website(final String website) {
        this.website = website;
    }

    @Override
    public String realmGet$linkedInProfile() {
        return linkedInProfile;
    }

    @Override
    public void realmSet$linkedInProfile(final String profile) {
        this.linkedInProfile = profile;
    }

    @Override
    public String realmGet$instagram() {
        return instagram;
    }

    @Override
    public void realmSet$instagram(final String instagram) {
        this.instagram = instagram;
    }

    @Override
    public String realmGet$mobile() {
        return mobile;
    }

    @Override
    public void realmSet$mobile(final String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String realmGet$fax() {
        return fax;
    }

    @Override
    public void realmSet$fax(final String fax) {
        this.fax = fax;
    }

    @Override
    public String realmGet$homepage() {
        return homepage;
    }

    @Override
    public void realmSet$homepage(final String homepage) {
        this.homepage = homepage;
    }

    @Override
    public long realmGet$numericId() {
        return numericId;
    }

    @Override
    public void realmSet$numericId(final long numericId) {
        this.numericId = numericId;
    }

    @Override
    public long realmGet$lastUpdated() {
        return lastUpdated;
    }

    @Override
    public boolean realmGet$confirmed() {
        return confirmed;
    }

    @Override
    public void realmSet$confirmed(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public String realmGet$realmId() {
        return realmId;
    }

    @Override
    public int realmGet$flags() {
        return flags;
    }

    @Override
    public void realmSet$flags(final int flags) {
        this.flags = flags;
    }

    @Override
    public String realmGet$displayName() {
        return displayName;
    }

    @Override
    public void realmSet$displayName(final String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String realmGet$orderKey() {
        return orderKey;
    }

    @Override
    public void realmSet$orderKey(final String orderKey) {
        this.orderKey = orderKey;
    }

    @Override
    public String realmGet$photoUrl() {
        return photoUrl;
    }

    @Override
    public void realmSet$photoUrl(final String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String realmGet$searchKey() {
        return searchKey;
    }

    @Override
    public String realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(final String title) {
        this.title = title;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public void realmSet$firstName(final String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String realmGet$middleName() {
        return middleName;
    }

    @Override
    public void realmSet$middleName(final String middleName) {
        this.middleName = middleName;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public void realmSet$lastName(final String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$lastUpdated(final long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public void realmSet$hidden(final boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean realmGet$hidden() {
        return hidden;
    }

    @Override
    public Person realmGet$linkedPerson() {
        return linkedPerson;
    }

    @Override
    public void realmSet$linkedPerson(final Person person) {
        this.linkedPerson = person;
    }

    @Override
    public RealmList realmGet$linkedPersons() {
        return linkedPersons;
    }

    @Override
    public void realmSet$linkedPersons(final RealmList persons) {
        this.linkedPersons = persons;
    }

    @Override
    public RealmList realmGet$contacts() {
        return contacts;
    }

    @Override
    public void realmSet$contacts(final RealmList contacts) {
        this.contacts = contacts;
    }

    @Override
    public RealmList realmGet$favorites() {
        return favorites;
    }

    @Override
    public void realmSet$favorites(final RealmList favorites) {
        this.favorites = favorites;
    }

    @Override
    public RealmList realmGet$tags() {
        return tags;
    }

    @Override
    public void realmSet$tags(final RealmList tags) {
        this.tags = tags;
    }

    @Override
    public String realmGet$pushToken() {
        return pushToken;
    }

    @Override
    public void realmSet$pushToken(final String pushToken) {
        this.pushToken = pushToken;
    }

    @Override
    public ChatMessage realmGet$chatMessage() {
        return chatMessage;
    }

    @Override
    public void realmSet$chatMessage(final ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /** The person's name as buildFullName joins it, e.g. "Ann Lee". */
    public String getName() {
        return fullName;
    }

    // Profile details that the match backend and the contact views read; no older field holds them.
    @Nullable
    public String email;
    /**
     * These fields have no setters in this class, and of them only email is read through a method
     * (getEmail).
     */
    @Nullable
    public String description;
    @Nullable
    public String city;
    @Nullable
    public String country;
    @Nullable
    public String department;
    @Nullable
    public String zipCode;
    @Nullable
    public String comment;
    @Nullable
    public String areaOfResponsibility;

    /** The phone shown first on the detail page; the mobile number is the second one. */
    public String getPrimaryPhone() {
        // Same value as getPhone and realmGet$phone.
        return phone;
    }

    public String getSecondaryPhone() {
        // Same value as getMobile and realmGet$mobile.
        return mobile;
    }

    /** A further contact number (the fax line), shown when a phone slot is free. */
    public String getExtraContact() {
        // Same value as getFax and realmGet$fax.
        return fax;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setConnectionStatus(final String connectionStatus) {
        // Same write as realmSet$connectionStatus. Any text is accepted, and getConnectionStatus
        // maps an unknown one to UNDEFINED.
        this.connectionStatus = connectionStatus;
    }

    /** The person's category references (the tags the import binds to the person). */
    public RealmList<CategoryRef> getCategoryRefs() {
        return tags;
    }

    /** The categories through which a match profile is connected. */
    public RealmList<CategoryRef> getConnections() {
        return contacts;
    }

    /** The last chat message exchanged with the person. */
    @Nullable
    public ChatMessage getLastMessage() {
        return chatMessage;
    }

    public void setLastMessage(@Nullable final ChatMessage message) {
        this.chatMessage = message;
    }

    /** A linked person is shown together with its linked profile (see createSortedPair). */
    public boolean isLinked() {
        // Reads active, the same field that orders createSortedPair.
        return active;
    }

    /** A muted chat is hidden from the active chats and listed as archived. */
    public boolean isMuted() {
        return hidden;
    }

    public void setMuted(final boolean muted) {
        // Writes hidden, so realmGet$hidden reports the muted state too.
        this.hidden = muted;
    }

    /**
     * A person of the match backend (saved with the MATCH source, see BackendHelperCalls), as
     * opposed to the persons of the fair data import.
     */
    public boolean isMatchPerson() {
        // Decodes the field on each call and is true whenever MATCH is among the set sources,
        // whatever others are set. Example: a person tagged with both MATCH and another source
        // still counts.
        return AppModule.fromFlags(flags).contains(AppModule.MATCH);
    }

    // Names under which the person list's queries and search fields read the person.
    public String getCompany() {
        // Same value as realmGet$organization.
        return organization;
    }

    public String getFunction() {
        // Same value as realmGet$position.
        return position;
    }

    public String getLowerCaseSearchString() {
        return searchKey;
    }

    @Nullable
    public Person getRelatedPerson() {
        return linkedPerson;
    }

    public RealmList<CategoryRef> getMatchCategoryBindings() {
        // Same list as getCategoryRefs and realmGet$tags.
        return tags;
    }

    public RealmResults<PersonDetails> getPersonBindings() {
        // Same reference as getEntries, so it is null until setEntries is given results.
        return entries;
    }

    public boolean isMatchProfile() {
        // Delegates to isMatchPerson, so the two never differ.
        return isMatchPerson();
    }

    // Contact getters under the names the detail page reads.
    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    public String getWeb() {
        // Returns website, not homepage; the two are separate fields.
        return website;
    }

    public String getFax() {
        return fax;
    }
}

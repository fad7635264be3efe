package app.persistence;

import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.match.data.MatchConnectionStatus;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.RealmObject;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.r3_2;

import core.AppModule;
import app.badge.CategoryRef;
import app.contacts.MatchPersonView;
import app.realm2.RealmUtils;

import app.model.Entity;

import app.model.PersonModel;

/**
 * Person stored in Realm. Repositories query on realmId, which both getId() and b() return. flags
 * holds an AppModule bitmask. confirmed is what PersonRepository uses to decide which entries
 * survive a sweep for a data source.
 */
@SuppressWarnings("unused")
public class Person extends RealmObject implements Entity, PersonModel, r3_2 {
    public String realmId;
    int flags;
    boolean confirmed;

    @Nullable
    public String title;
    @Nullable
    public String firstName;
    @Nullable
    public String lastName;
    @Nullable
    public String middleName;
    public String fullName;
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
    @Nullable
    public String searchKey;
    @Nullable
    public String connectionStatus;
    @Nullable
    public String pushToken;

    public RealmList<CategoryRef> tags;
    public RealmList<CategoryRef> favorites;
    public RealmList<CategoryRef> contacts;
    public RealmList<Person> linkedPersons;
    @Nullable
    public Person linkedPerson;
    public long numericId;
    public long lastUpdated;
    public RealmResults<PersonDetails> entries;
    public boolean synced;
    public boolean active;
    public boolean hidden;
    public boolean enabled;

    @Nullable
    public ChatMessage chatMessage;

    /**
     * New persons start enabled, and entries starts null.
     */
    public Person() {
        super();
        enabled = true;
        setEntries(null);
    }

    /**
     * Joins title, first, last and middle name in that order, skipping blank parts and putting a
     * space after each. For example, a blank title, "Ann", "Lee" and a blank middle name give "Ann
     * Lee".
     */
    public void buildFullName() {
        final String[] components = {v8(), n(), o9(), O8()};
        final StringBuilder fullNameBuilder = new StringBuilder();
        for (final String component : components) {
            if (!CoreUtils.isBlank(component)) {
                fullNameBuilder.append(component);
                fullNameBuilder.append(" ");
            }
        }
        // trim drops the trailing space. With all parts blank, the full name is "".
        e0(fullNameBuilder.toString().trim());
    }

    public void buildDisplayName() {
        // Middle name and last name are joined with no separator, trimmed, and passed to
        // RealmUtils.getSectionKey.
        j(RealmUtils.getSectionKey(CoreUtils.joinStrings("", O8(), o9()).trim()));
    }

    public MatchConnectionStatus getConnectionStatus() {
        // Any failure, including a null or unknown status string, yields UNDEFINED instead of
        // throwing.
        try {
            return MatchConnectionStatus.valueOf(I3());
        } catch (final Throwable t) {
            return MatchConnectionStatus.UNDEFINED;
        }
    }

    public MatchPersonView createSortedPair() {
        // When active, the linked person goes first and this person second; otherwise the order is
        // swapped. The linked person may be null.
        return A7() ? new MatchPersonView(n7(), this) : new MatchPersonView(this, n7());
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
    public String I3() {
        return connectionStatus;
    }

    @Override
    public void m8(final String connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    @Override
    public void L0(final String key) {
        this.searchKey = key;
    }

    @Override
    public void c(final String id) {
        realmId = id;
    }

    @Override
    public String Z() {
        return fullName;
    }

    @Override
    public void e0(final String fullName) {
        this.fullName = fullName;
    }

    @Override
    public void e1(final String position) {
        this.position = position;
    }

    @Override
    public void s8(boolean active) {
        this.active = active;
    }

    @Override
    public boolean A7() {
        return active;
    }

    @Override
    public String N3() {
        return phone;
    }

    @Override
    public void u2(final String phone) {
        this.phone = phone;
    }

    @Override
    public String X0() {
        return organization;
    }

    @Override
    public void l1(final String organization) {
        this.organization = organization;
    }

    @Override
    public String W1() {
        return street;
    }

    @Override
    public void s7(final String street) {
        this.street = street;
    }

    @Override
    public String f2() {
        return website;
    }

    @Override
    public void g6(final String website) {
        this.website = website;
    }

    @Override
    public String W() {
        return linkedInProfile;
    }

    @Override
    public void g0(final String profile) {
        this.linkedInProfile = profile;
    }

    @Override
    public String w4() {
        return instagram;
    }

    @Override
    public void o2(final String instagram) {
        this.instagram = instagram;
    }

    @Override
    public String p2() {
        return mobile;
    }

    @Override
    public void L4(final String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String w0() {
        return fax;
    }

    @Override
    public void r0(final String fax) {
        this.fax = fax;
    }

    @Override
    public String s() {
        return homepage;
    }

    @Override
    public void t(final String homepage) {
        this.homepage = homepage;
    }

    @Override
    public long H0() {
        return numericId;
    }

    /**
     * PersonRepository copies this value from the stored person on every save of the same realmId.
     */
    @Override
    public void i1(final long numericId) {
        this.numericId = numericId;
    }

    @Override
    public long l0() {
        return lastUpdated;
    }

    @Override
    public boolean d() {
        return confirmed;
    }

    /**
     * Set true by PersonRepository on save and on lookup. Persons still false are the ones a sweep
     * may delete.
     */
    @Override
    public void a(final boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public String b() {
        return realmId;
    }

    @Override
    public int e() {
        return flags;
    }

    /**
     * AppModule bitmask. Read and write it through PersonRepository.getFlags and setFlags rather
     * than by hand.
     */
    @Override
    public void f(final int flags) {
        this.flags = flags;
    }

    @Override
    public String h() {
        return displayName;
    }

    @Override
    public void j(final String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String d9() {
        return orderKey;
    }

    @Override
    public void j8(final String orderKey) {
        this.orderKey = orderKey;
    }

    @Override
    public String h1() {
        return photoUrl;
    }

    @Override
    public void k1(final String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String q0() {
        return searchKey;
    }

    @Override
    public String q1() {
        return position;
    }

    @Override
    public String v8() {
        return title;
    }

    @Override
    public void y8(final String title) {
        this.title = title;
    }

    @Override
    public String n() {
        return firstName;
    }

    @Override
    public void l(final String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String O8() {
        return middleName;
    }

    @Override
    public void h5(final String middleName) {
        this.middleName = middleName;
    }

    @Override
    public String o9() {
        return lastName;
    }

    @Override
    public void M7(final String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void o0(final long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public void D7(final boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean N7() {
        return hidden;
    }

    @Override
    public Person n7() {
        return linkedPerson;
    }

    @Override
    public void z6(final Person person) {
        this.linkedPerson = person;
    }

    @Override
    public RealmList U5() {
        return linkedPersons;
    }

    @Override
    public void M8(final RealmList persons) {
        this.linkedPersons = persons;
    }

    @Override
    public RealmList c6() {
        return contacts;
    }

    @Override
    public void s9(final RealmList contacts) {
        this.contacts = contacts;
    }

    @Override
    public RealmList N2() {
        return favorites;
    }

    @Override
    public void J2(final RealmList favorites) {
        this.favorites = favorites;
    }

    @Override
    public RealmList p() {
        return tags;
    }

    @Override
    public void o(final RealmList tags) {
        this.tags = tags;
    }

    @Override
    public String k() {
        return pushToken;
    }

    @Override
    public void m(final String pushToken) {
        this.pushToken = pushToken;
    }

    @Override
    public ChatMessage H4() {
        return chatMessage;
    }

    @Override
    public void G1(final ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /** The person's name as buildFullName joins it, e.g. "Ann Lee". */
    public String getName() {
        return fullName;
    }

    // Profile details that the match backend and the contact views read; no older field holds them.
    @Nullable
    public String email;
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
        return phone;
    }

    public String getSecondaryPhone() {
        return mobile;
    }

    /** A further contact number (the fax line), shown when a phone slot is free. */
    public String getExtraContact() {
        return fax;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setConnectionStatus(final String connectionStatus) {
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
        return active;
    }

    /** A muted chat is hidden from the active chats and listed as archived. */
    public boolean isMuted() {
        return hidden;
    }

    public void setMuted(final boolean muted) {
        this.hidden = muted;
    }

    /**
     * A person of the match backend (saved with the MATCH source, see BackendHelperCalls), as
     * opposed to the persons of the fair data import.
     */
    public boolean isMatchPerson() {
        return AppModule.fromFlags(flags).contains(AppModule.MATCH);
    }

    // Names under which the person list's queries and search fields read the person.
    public String getCompany() {
        return organization;
    }

    public String getFunction() {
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
        return tags;
    }

    public RealmResults<PersonDetails> getPersonBindings() {
        return entries;
    }

    public boolean isMatchProfile() {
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
        return website;
    }

    public String getFax() {
        return fax;
    }
}

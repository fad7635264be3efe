package app.person;

import android.util.Log;

import app.badge.CategoryBindingStore;
import app.badge.CategoryType;
import app.persistence.Person;
import app.persistence.PersonRepository;

import core.AppModule;

import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports persons from the persons XML: one person element each, with its name parts and contact
 * data as attributes and its person categories as cat children. Persons the file no longer lists
 * lose this source and are deleted when no other source holds them (match persons stay).
 */
public class PersonParser extends ItemXmlParser {

    private PersonRepository personStore;
    private CategoryBindingStore categoryStore;

    private PersonParser(Realm realm) {
        super(realm);
    }

    public static boolean parse(String path, Realm realm) {
        return new PersonParser(realm).readFile(path);
    }

    @Override
    protected String itemTag() {
        return "person";
    }

    @Override
    protected void begin() {
        personStore = PersonRepository.builder().setDataSource(AppModule.PERSON).setRealm(realm).build();
        categoryStore = CategoryBindingStore.builder().withDataSource(AppModule.PERSON).withDefaultRealm(realm).build();
        personStore.setAllConfirmed(false);
        categoryStore.setAllConfirmed(false);
    }

    @Override
    protected void end() {
        personStore.getUnconfirmed();
        categoryStore.getUnconfirmed();
        personStore.close();
        categoryStore.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        final Person p = new Person();
        p.realmId = attr("id");
        p.title = textAttr("title");
        p.firstName = textAttr("firstname");
        p.middleName = textAttr("middlename");
        p.lastName = textAttr("lastname");
        p.photoUrl = attr("photo");
        p.position = textAttr("position");
        p.organization = textAttr("organization");
        p.street = textAttr("street");
        p.phone = attr("phone");
        p.mobile = attr("mobile");
        p.fax = attr("fax");
        p.website = attr("website");
        p.homepage = attr("homepage");
        p.linkedInProfile = attr("linkedin");
        p.instagram = attr("instagram");
        p.email = attr("email");
        p.department = textAttr("department");
        p.zipCode = attr("zipcode");
        p.city = textAttr("city");
        p.country = textAttr("country");
        final String explicitOrder = attr("orderkey");
        final String sotUserId = attr("sotuserid");

        readChildren(name -> {
            if ("cats".equals(name)) {
                p.tags = readCategories(CategoryType.PERSON, p.realmId);
            } else if ("description".equals(name)) {
                p.description = readText();
            }
        });

        if (p.realmId == null || (p.firstName == null && p.lastName == null)) {
            Log.w("PersonParser", "skipping person without id or name: " + p.realmId);
            return;
        }
        p.buildFullName();
        p.buildDisplayName();
        p.orderKey = orderKey(explicitOrder, p.displayName);
        categoryStore.saveAll(p.tags);
        final Person stored = personStore.persistPerson(p);
        if (sotUserId != null) {
            write(r -> linkMatchProfile(stored, sotUserId));
        }
    }

    /**
     * A person with a networking account names its match profile (sotuserid). The two link each
     * other as Person.createSortedPair reads them: the person's linkedPerson is the profile, the
     * profile (active: the match side of the pair) links back. Until the match backend has sent
     * the profile, a match row with the person's name stands for it (no person list shows match
     * rows); the backend's answer fills that row in place.
     */
    private void linkMatchProfile(Person person, String profileId) {
        Person profile = realm.where(Person.class).equalTo("realmId", profileId).findFirst();
        if (profile == null) {
            final Person standIn = new Person();
            standIn.realmId = profileId;
            standIn.displayName = person.displayName;
            standIn.orderKey = person.orderKey;
            try (PersonRepository matchStore = PersonRepository.builder().setDataSource(AppModule.MATCH).setRealm(realm).build()) {
                profile = matchStore.persistPerson(standIn);
            }
        }
        profile.active = true;
        profile.linkedPerson = person;
        person.linkedPerson = profile;
    }
}

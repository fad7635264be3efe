/*
 * Imports one events file into a Realm as an ItemXmlParser pass. begin opens eight stores and
 * calls setAllConfirmed(false) on the five that write. parseItem reads each event element, and the
 * event's dates are built inside its dates child. After each event or date has been read, its
 * category, person and link bindings are saved, and the dates are saved before their event. end
 * runs the unconfirmed queries of the writing stores and then closes all eight stores.
 */
package app.event;

import android.util.Log;

import androidx.annotation.Nullable;

import app.badge.CategoryBindingStore;
import app.badge.CategoryType;
import app.event.data.Event;
import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.event.data.EventLocation;
import app.event.data.EventLocations;
import app.event.data.EventRepository;
import app.exhibitor.ExhibitorPersistenceHelper;
import app.links.LinkStore;
import app.links.NewsLink;
import app.persistence.Person;
import app.persistence.PersonBindingStore;
import app.persistence.PersonDetails;
import app.persistence.PersonFunction;
import app.persistence.PersonFunctionStore;
import app.persistence.PersonRepository;

import core.AppModule;

import de.elmenex.messeapp.core.update.ItemXmlParser;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports events and their dates from the events XML: one event element per event, with its
 * categories, location, persons, links and a dates list of date elements (the programme entries
 * with their own times, location, categories, persons and links). Exhibitors, persons and person
 * functions are imported before, so they are only looked up.
 */
public class EventParser extends ItemXmlParser {

    /**
     * The first five stores write with AppModule.EVENT as their data source; the last three only
     * look up rows that were imported earlier.
     */
    private EventRepository eventStore;
    private EventDateRepository dateStore;
    private CategoryBindingStore categoryStore;
    private PersonBindingStore personBindingStore;
    private LinkStore linkStore;
    private ExhibitorPersistenceHelper exhibitorLookup;
    private PersonRepository personLookup;
    private PersonFunctionStore functionLookup;

    /**
     * Private, so callers go through parse, which builds a fresh parser and so a fresh set of
     * stores for each file.
     */
    private EventParser(Realm realm) {
        super(realm);
    }

    /**
     * Returns readFile's result for the file at path; every store opened in begin uses the given
     * Realm.
     */
    public static boolean parse(String path, Realm realm) {
        return new EventParser(realm).readFile(path);
    }

    @Override
    protected String itemTag() {
        return "event";
    }

    @Override
    protected void begin() {
        eventStore = EventRepository.builder().setDataSource(AppModule.EVENT).setRealm(realm).build();
        dateStore = EventDateRepository.builder().setDataSource(AppModule.EVENT).setRealm(realm).build();
        categoryStore = CategoryBindingStore.builder().withDataSource(AppModule.EVENT).withDefaultRealm(realm).build();
        personBindingStore = PersonBindingStore.builder().setSource(AppModule.EVENT).setRealm(realm).build();
        linkStore = LinkStore.builder().withDataSource(AppModule.EVENT).withDefaultRealm(realm).build();
        exhibitorLookup = ExhibitorPersistenceHelper.builder().setRealm(realm).build();
        personLookup = PersonRepository.builder().setRealm(realm).build();
        functionLookup = PersonFunctionStore.builder().setRealm(realm).build();

        // Existing rows are marked unconfirmed before any item is read, so that saves during this
        // file can confirm what the file still contains.
        eventStore.setAllConfirmed(false);
        dateStore.setAllConfirmed(false);
        categoryStore.setAllConfirmed(false);
        personBindingStore.setAllConfirmed(false);
        linkStore.setAllConfirmed(false);
    }

    @Override
    protected void end() {
        // These queries use the open stores, so they must come before the closes below.
        eventStore.findAllUnconfirmed();
        dateStore.findAllUnconfirmed();
        categoryStore.getUnconfirmed();
        personBindingStore.getUnconfirmed();
        linkStore.getUnconfirmed();

        // All eight stores are closed, the three lookups included.
        eventStore.close();
        dateStore.close();
        categoryStore.close();
        personBindingStore.close();
        linkStore.close();
        exhibitorLookup.close();
        personLookup.close();
        functionLookup.close();
    }

    @Override
    protected void parseItem() throws IOException, XmlPullParserException {
        final Event event = new Event();
        event.id = attr("id");
        event.title = textAttr("title");
        event.subtitle = textAttr("subtitle");
        event.startDate = parseDate(attr("start"));
        event.endDate = parseDate(attr("end"));
        event.organizer = textAttr("organizer");
        event.url = attr("url");
        event.imageUrl = attr("image");
        event.phone = attr("phone");
        event.email = attr("email");
        // Must exist before the dates child is read, because each parsed date is appended to it.
        event.attendees = new RealmList<>();

        readChildren(name -> {
            switch (name) {
                case "description":
                    event.description = readText();
                    break;
                case "location":
                    event.location = readLocation();
                    break;
                case "cats":
                    // Uses event.id, which was already read from the attribute above.
                    event.alarms = readCategories(CategoryType.EVENT, event.id);
                    break;
                case "persons":
                    event.tags = readPersons();
                    break;
                case "links":
                    event.notes = readLinks();
                    break;
                // Only date children count; any other child is skipped, and a date that
                // parseEventDate rejects with null is left out.
                case "dates":
                    readChildren(child -> {
                        if ("date".equals(child)) {
                            EventDate date = parseEventDate(event);
                            if (date != null) {
                                event.attendees.add(date);
                            }
                        }
                    });
                    break;
            }
        });

        // Checked after the children were read, so the parser has already moved past the element.
        // The bindings of this event's dates were saved in parseEventDate, but the dates
        // themselves are not saved.
        if (event.id == null || event.title == null) {
            Log.w("EventParser", "skipping event without id or title: " + event.id);
            return;
        }
        saveBindings(event.alarms, event.tags, event.notes);
        // Dates first, so they carry their own source and confirmation; the event save then
        // confirms the event, which the dates already link.
        for (EventDate date : event.attendees) {
            // The back reference is set before saveAll, so the stored dates point at this event.
            date.event = event;
        }
        dateStore.saveAll(event.attendees);
        eventStore.save(event);
    }

    /**
     * A date element: id, start, end (a date without time of day makes it an all-day date),
     * title and subtitle (the event's when absent), priority and exhibitor (idref of the hosting
     * exhibitor); children description, location, cats, persons and links.
     */
    @Nullable
    private EventDate parseEventDate(Event event) throws IOException, XmlPullParserException {
        final EventDate date = new EventDate();
        date.id = attr("id");
        String start = attr("start");
        date.startDate = parseDate(start);
        date.endDate = parseDate(attr("end"));
        // Taken from the raw start string, not from the parsed date, because only the string shows
        // whether a time of day was given.
        date.allDay = isDateOnly(start);
        // A date without a title attribute gets the event's title; subtitle and image fall back
        // the same way.
        date.title = textAttr("title") != null ? textAttr("title") : event.title;
        date.subtitle = textAttr("subtitle") != null ? textAttr("subtitle") : event.subtitle;
        // organizer, url, phone and email always come from the event, because a date element has
        // no attributes for them.
        date.organizer = event.organizer;
        date.url = event.url;
        date.imageUrl = attr("image") != null ? attr("image") : event.imageUrl;
        date.logoUrl = attr("logo");
        date.language = attr("language");
        date.category = attr("category"); // the branded event pages list one category each (EventListFilterBuilder)
        date.phone = event.phone;
        date.email = event.email;
        date.priority = parseInteger(attr("priority"));
        String exhibitorId = attr("exhibitor");
        // null when the date has no exhibitor attribute; otherwise it holds whatever the lookup
        // returns for that id.
        date.recurrence = exhibitorId == null ? null : exhibitorLookup.findByRealmId(exhibitorId);

        readChildren(name -> {
            switch (name) {
                case "description":
                    date.description = readText();
                    break;
                case "location":
                    date.location = readLocation();
                    break;
                case "cats":
                    date.alarms = readCategories(CategoryType.EVENTDATE, date.id);
                    break;
                case "persons":
                    date.tags = readPersons();
                    break;
                case "links":
                    date.notes = readLinks();
                    break;
            }
        });

        // Checked after the children, so a rejected date's children are still consumed, but its
        // bindings are never saved.
        if (date.id == null || date.startDate == null) {
            Log.w("EventParser", "skipping date without id or start on event " + event.id);
            return null;
        }
        // The event's description and location are taken as they stand at this point, so a date
        // only inherits them when the event's description and location children come before its
        // dates child.
        if (date.description == null) date.description = event.description;
        if (date.location == null) date.location = event.location;
        saveBindings(date.alarms, date.tags, date.notes);
        return date;
    }

    /** location element: id, name, linktype (a LinkType name), linkid, params. */
    @Nullable
    private EventLocation readLocation() throws IOException, XmlPullParserException {
        String name = textAttr("name");
        // A location without a name yields null, but its element is still read through below.
        EventLocation location = name == null ? null
                : EventLocations.create(attr("id"), name, attr("linktype"), attr("linkid"), attr("params"));
        // Reads through and ignores any children, so that the parser ends after the location
        // element.
        readChildren(child -> { });
        return location;
    }

    /** person children: idref (the person) and function (idref of the person function). */
    private RealmList<PersonDetails> readPersons() throws IOException, XmlPullParserException {
        final RealmList<PersonDetails> list = new RealmList<>();
        readChildren(name -> {
            if (!"person".equals(name)) {
                return;
            }
            // Both the person and the function must resolve: a missing function attribute, or an
            // id for which a lookup returns null, drops this binding with a warning.
            Person person = personLookup.findByRealmId(attr("idref"));
            String functionId = attr("function");
            PersonFunction function = functionId == null ? null : functionLookup.getByRealmId(functionId);
            if (person == null || function == null) {
                Log.w("EventParser", "unknown person or function: " + attr("idref") + "/" + functionId);
                return;
            }
            PersonDetails binding = new PersonDetails();
            binding.person = person;
            binding.profile = function;
            // The binding gets its id here, but it is only saved later through saveBindings.
            personBindingStore.assignId(binding);
            list.add(binding);
        });
        return list;
    }

    private void saveBindings(RealmList<app.badge.CategoryRef> categories, RealmList<PersonDetails> persons, RealmList<NewsLink> links) {
        // The lists are passed on as they are; a list stays null when its element had no such
        // child, for example alarms for an event without cats.
        categoryStore.saveAll(categories);
        personBindingStore.saveAll(persons);
        linkStore.saveAll(links);
    }
}

package person;

import app.persistence.Person;

/**
 * A matched person in a match list, at its section position.
 */
public class PersonListItem extends TaggedValue<Person> {

    public PersonListItem(Person person, int position) {
        super(person, position);
    }
}

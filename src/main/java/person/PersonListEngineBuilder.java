package person;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

import app.list.BaseListFragmentBuilder;

/**
 * PageBuilder for PersonListEngine
 */
public class PersonListEngineBuilder extends BaseListFragmentBuilder<PersonListEngineBuilder, PersonListEngine> {

    private String person;
    private String personFunction;

    @Inject
    PersonListEngineBuilder(Provider<PersonListEngine> p) {
        super(p);
    }

    @Override
    @NonNull
    public PersonListEngine build() {
        // Both ids are required because every section query filters on them. The check runs before
        // super.build(), so no engine is obtained if it fails.
        if (person == null || personFunction == null) {
            throw new IllegalArgumentException("person and person function must be set");
        }

        PersonListEngine screen = super.build();
        screen.setPerson(person);
        screen.setPersonFunction(personFunction);

        return screen;
    }

    public PersonListEngineBuilder person(String person) {
        this.person = person;
        return this;
    }

    public PersonListEngineBuilder personFunction(String personFunction) {
        this.personFunction = personFunction;
        return this;
    }
}

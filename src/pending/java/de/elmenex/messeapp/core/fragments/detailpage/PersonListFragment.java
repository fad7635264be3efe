package de.elmenex.messeapp.core.fragments.detailpage;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import app.persistence.Person2;
import app.persistence.PersonDetails;

import io.reactivex.Observable;

import app.listfields.PersonListsSection;
import app.listfields.Section;

import java.util.List;

/**
 * Adds one PersonListDetailPage per distinct person, sorted by sort name. This block's own view is
 * removed when there are no bindings.
 */
public class PersonListFragment extends BaseDetailBlock<PersonListsSection> {
  private final EnumValueMapper<PersonListDetailPage.ArgumentKey,Object> source;

  @Override
  public void close() {
  }

  public PersonListFragment(EnumValueMapper<PersonListDetailPage.ArgumentKey,Object> source) {
    this.source = source;
  }

  @Override
  public Section.SectionType getBlockType() {
    return Section.SectionType.PERSON_LISTS;
  }

  @Override
  public boolean setupViews(DetailFragmentBase.DetailType detailType) {
    @SuppressWarnings("unchecked")
    List<PersonDetails> personBindings = (List)this.getValue(this.source,PersonListDetailPage.ArgumentKey.PERSON_BINDINGS);
    if (personBindings != null && !personBindings.isEmpty()) {
      // Maps bindings to persons, drops duplicates by Person2 equality, sorts by sort name, and
      // waits for the resulting list before binding.
      List<Person2> persons = (List<Person2>) Observable.fromIterable(personBindings)
                             .map((details) -> PersonListFragment.loadPerson(details))
                             .distinct()
                             .sorted((person1, person2) -> PersonListFragment.comparePersons(person1,person2)) 
                             .toList().blockingGet();

       for (Person2 person: persons) {
          // Each page shares this block's data, activity, page, container and saved state.
          BaseDetailBlock<PersonListsSection> template = new PersonListDetailPage(this.source, person);
          template.setData(this.data);
          template.bind(this.activity, this.page, this.container, this.savedState);
      }

      return true;
    } else {
      // A missing or empty list removes the view and returns false.
      this.container.removeView(this.blockView);
      return false;
    }
  }

  private static Person2 loadPerson(PersonDetails details) throws Exception {
    return details.getPerson();
  }

  private static int comparePersons(Person2 person1, Person2 person2) {
    return person1.getSortName().compareTo(person2.getSortName());
  }
}

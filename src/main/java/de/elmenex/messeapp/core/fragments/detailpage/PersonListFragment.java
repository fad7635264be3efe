/*
 * Builds the person lists section of a detail page. It turns each PersonDetails binding into its
 * PersonFunction profile, drops duplicates and sorts the rest. For each person it binds a separate
 * PersonListDetailPage block into the same container with this block's data. With no bindings this
 * block removes its own view and reports false.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import app.persistence.PersonFunction;
import app.persistence.PersonDetails;

import io.reactivex.Observable;

import app.listfields.PersonListsSection;
import app.listfields.Section;

import java.util.List;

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
      // Maps bindings to persons, drops duplicates by PersonFunction equality, sorts by sort name, and
      // waits for the resulting list before binding.
      List<PersonFunction> persons = (List<PersonFunction>) Observable.fromIterable(personBindings)
                             .map((details) -> PersonListFragment.loadPerson(details))
                             .distinct()
                             .sorted((person1, person2) -> PersonListFragment.comparePersons(person1,person2)) 
                             .toList().blockingGet();

       // Every child block shares this block's section data, activity, page, container and saved
       // state.
       for (PersonFunction person: persons) {
          BaseDetailBlock<PersonListsSection> template = new PersonListDetailPage(this.source, person);
          template.setData(this.data);
          template.bind(this.activity, this.page, this.container, this.savedState);
      }

      return true;
    } else {
      // A null or empty list removes the placeholder view so no empty section remains.
      this.container.removeView(this.blockView);
      return false;
    }
  }

  /**
   * RxJava 2 does not accept null from map, so a null profile would fail the whole chain at
   * blockingGet.
   */
  private static PersonFunction loadPerson(PersonDetails details) throws Exception {
    return details.getProfile();
  }

  /**
   * Plain String.compareTo on getName, so ordering is case-sensitive: "Zed" sorts before "adam".
   */
  private static int comparePersons(PersonFunction person1, PersonFunction person2) {
    return person1.getName().compareTo(person2.getName());
  }
}

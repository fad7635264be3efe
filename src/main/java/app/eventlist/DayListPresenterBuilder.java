/*
 * Builds a DayListPresenter and hands it the chosen categories once the base builder has created
 * it. The categories have nulls removed and are sorted when they are set, so presenters built from
 * the same set in any order get the same cache key and screen path.
 */
package app.eventlist;

import androidx.annotation.NonNull;

import app.list.BaseListFragmentBuilder;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

public class DayListPresenterBuilder extends BaseListFragmentBuilder<DayListPresenterBuilder, DayListPresenter> {

  private String[] categories;

  @Inject DayListPresenterBuilder(Provider<DayListPresenter> presenterProvider) {
    super(presenterProvider);
  }

  @NonNull @Override public DayListPresenter build() {
    DayListPresenter presenter = super.build();
    presenter.setCategories(categories);
    return presenter;
  }

  public DayListPresenterBuilder withCategories(String... categories) {
    categories = CoreUtils.removeNullsFromArray(String.class, categories);
    Arrays.sort(categories);
    this.categories = categories;
    return this;
  }
}

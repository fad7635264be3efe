/*
 * Builder for ExhibitorList that holds a sort mode, starting as ALL, and applies it to each
 * fragment created by the base builder's build.
 */
package app.list2;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

import app.list.BaseListFragmentBuilder;

public class ExhibitorListBuilder extends BaseListFragmentBuilder<ExhibitorListBuilder,ExhibitorList> {

  private ExhibitorList.SortMode       sortMode;

  @Inject
  ExhibitorListBuilder(final Provider<ExhibitorList> exhibitorListProvider) {
    super(exhibitorListProvider);
    initDefaults();
  }

  private void initDefaults() {
    sortMode = ExhibitorList.SortMode.ALL;
  }

  @NonNull
  @Override
  public ExhibitorList build() {
    final ExhibitorList fragment = super.build();
    // ExhibitorList switches on this value when it loads, so each built fragment must receive it
    // here.
    fragment.setSortMode( sortMode );
    return fragment;
  }

  /**
   * Returns this for chaining; the new value applies to fragments built after the call.
   */
  public ExhibitorListBuilder withSortMode(ExhibitorList.SortMode sortMode) {
    this.sortMode = sortMode;
    return this;
  }
}

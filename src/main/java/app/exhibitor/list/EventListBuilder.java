package app.exhibitor.list;

import androidx.annotation.NonNull;

import app.badge.CategoryType;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.list.ListMode;

import app2.R;

import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Fluent builder for constructing and configuring <code>ExhibitorList</code> instances.
 * Extends <code>FilterableListBuilder</code> with list mode, tab, category type and
 * section mode options.
 */
public class EventListBuilder extends FilterableListBuilder<EventListBuilder, ExhibitorList> {

  private ExhibitorList.Mode listType;
  private ListMode listTab;
  private CategoryType bindingType;
  private ListUtils.SectionMode selection;

  @Inject
  EventListBuilder(Provider<ExhibitorList> fragmentProvider) {
    super(fragmentProvider);
    // This runs after the base constructor, so setting sortKey to DETAIL here overrides the null
    // the base class assigns.
    initDefaults();
  }

  /**
   * Initializes the type-specific defaults. Sets the display mode to detail, the list type to
   * default, clears the tab, sets the binding type to stand binding, and clears the selection.
   */
  private void initDefaults() {
    sortKey = ExhibitorCellBinder.DisplayMode.DETAIL;
    listType = ExhibitorList.Mode.DEFAULT;
    listTab = null;
    bindingType = CategoryType.STAND_BINDING;
    selection = null;
  }

  /**
   * Builds the <code>ExhibitorList</code> instance with all configured options.
   *
   * @return The configured <code>ExhibitorList</code>.
   */
  @NonNull
  @Override
  public ExhibitorList build() {
    // Type-specific settings are applied to the instance the base builder creates.
    ExhibitorList fragment = super.build();
    fragment.setFilters(filters);
    fragment.setMode(listType);
    fragment.setSectionSource(sortKey);
    fragment.setListType(listTab);
    // The count is shown only on the favorites tab; a null tab shows none.
    fragment.setShowCount(listTab == ListMode.FAVORITES);
    fragment.setStateFilter(bindingType);
    fragment.setSectionMode(selection);
    return fragment;
  }

  /**
   * Sets the list tab and switches the list type to hall mode.
   *
   * @param listTab The list tab.
   * @return This builder for chaining.
   */
  public EventListBuilder withTab(ListMode listTab) {
    this.listTab = listTab;
    // Any tab, even null, switches the mode to HALL.
    listType = ExhibitorList.Mode.HALL;
    return this;
  }

  /**
   * Sets the category IDs to filter the list by. The IDs are sorted so that equal sets of IDs
   * are represented by equal arrays.
   *
   * @param categoryIds A variable-length array of category IDs. Null entries are removed.
   * @return This builder for chaining.
   */
  public EventListBuilder withCategoryIds2(String... categoryIds) {
    String[] ids = CoreUtils.removeNullsFromArray(String.class, categoryIds);

    // Null, empty or all-null input keeps any earlier CATEGORY_IDS entry. Otherwise the new array
    // replaces it without merging.
    if (ids != null && ids.length > 0) {
      Arrays.sort(ids);
      filters.put(FilterKey.CATEGORY_IDS, ids);
    }

    return this;
  }

  @NonNull
  @Override
  protected String getDefaultTitle() {
    return CoreUtils.getString(R.string.exhibitors);
  }
}

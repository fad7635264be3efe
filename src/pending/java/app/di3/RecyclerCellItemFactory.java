package app.di3;

import androidx.annotation.Nullable;

import app.action.PageItem;
import de.elmenex.module.android.listengine.recycler.RecyclerItem;

import javax.inject.Provider;

public final class RecyclerCellItemFactory implements e6.c_2<RecyclerItem.Cell<?>> {
  private final ListItemCaster caster;

  private final Provider<PageItem> provider;

  public RecyclerCellItemFactory(ListItemCaster caster, Provider<PageItem> provider) {
    this.caster = caster;
    this.provider = provider;
  }

  @Override
  @Nullable
  public RecyclerItem.Cell<?> get() {
    return provideRecyclerCellItem(caster, provider.get());
  }

  public static RecyclerCellItemFactory create(ListItemCaster caster,
      Provider<PageItem> provider) {
    return new RecyclerCellItemFactory(caster, provider);
  }

  /**
   * This returns null when the page item is not a RecyclerItem.Cell. The value is returned as is
   * and is not passed through e6.e_2.d.
   */
  @Nullable
  public static RecyclerItem.Cell<?> provideRecyclerCellItem(ListItemCaster instance,
      PageItem item) {
    return instance.asRecyclerCellItem(item);
  }
}

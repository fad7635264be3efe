package app.di3;

import androidx.annotation.Nullable;

import app.action.PageItem;
import de.elmenex.module.android.listengine.recycler.RecyclerItem;

import javax.inject.Provider;

public final class RecyclerCellItemFactory implements dagger.internal.Factory<RecyclerItem.Cell<?>> {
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
   * and is not passed through Preconditions.checkNotNullFromProvides.
   */
  @Nullable
  public static RecyclerItem.Cell<?> provideRecyclerCellItem(ListItemCaster instance,
      PageItem item) {
    return instance.asRecyclerCellItem(item);
  }
}

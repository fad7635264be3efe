/*
 * Dagger factory that supplies the current page item as a RecyclerItem.Block through
 * ListItemCaster.
 */
package app.di3;

import androidx.annotation.Nullable;

import app.action.PageItem;
import de.elmenex.module.android.listengine.recycler.RecyclerItem;

import javax.inject.Provider;

public final class RecyclerBlockItemFactory implements dagger.internal.Factory<RecyclerItem.Block<?>> {
  private final ListItemCaster caster;

  /**
   * Yields the PageItem, which is checked with instanceof on each get().
   */
  private final Provider<PageItem> provider;

  public RecyclerBlockItemFactory(ListItemCaster caster, Provider<PageItem> provider) {
    this.caster = caster;
    this.provider = provider;
  }

  @Override
  @Nullable
  public RecyclerItem.Block<?> get() {
    // With a Block item this returns the same object cast. With any other item it returns null.
    return provideRecyclerBlockItem(caster, provider.get());
  }

  public static RecyclerBlockItemFactory create(ListItemCaster caster,
      Provider<PageItem> provider) {
    return new RecyclerBlockItemFactory(caster, provider);
  }

  /**
   * This returns null whenever the page item is not a RecyclerItem.Block. The result skips
   * Preconditions.checkNotNullFromProvides, so injection points must accept null.
   */
  @Nullable
  public static RecyclerItem.Block<?> provideRecyclerBlockItem(ListItemCaster instance,
      PageItem item) {
    return instance.asRecyclerBlockItem(item);
  }
}

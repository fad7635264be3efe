package app.di3;

import androidx.annotation.Nullable;

import app.action.PageItem;
import item.DetailItem;

import javax.inject.Provider;

public final class DetailItemFactory implements dagger.internal.Factory<DetailItem> {
  private final ListItemCaster caster;

  private final Provider<PageItem> provider;

  public DetailItemFactory(ListItemCaster caster, Provider<PageItem> provider) {
    this.caster = caster;
    this.provider = provider;
  }

  @Override
  @Nullable
  public DetailItem get() {
    return provideDetailItem(caster, provider.get());
  }

  public static DetailItemFactory create(ListItemCaster caster,
      Provider<PageItem> provider) {
    return new DetailItemFactory(caster, provider);
  }

  /**
   * This is null when the page item is not a DetailItem. The value is returned as is, without
   * Preconditions.checkNotNullFromProvides.
   */
  @Nullable
  public static DetailItem provideDetailItem(ListItemCaster instance,
      PageItem item) {
    return instance.asDetailItem(item);
  }
}

/*
 * Sets each field of a RecyclerDependencies instance through its own static setter, six in total.
 * This works because the fields are package-private and this class shares their package. Each call
 * overwrites the previous value with no null check, so passing null clears that dependency.
 */
package de.elmenex.module.android.listengine.recycler;

import androidx.appcompat.widget.Toolbar;

public final class RecyclerDependencyInjector {
  public static void setBannerHolder(RecyclerDependencies instance, banners.BannerDelegate bannerHolder) {
    instance.bannerHolder = bannerHolder;
  }

  public static void setDataManager(RecyclerDependencies instance, loader.DataLoader<?> dataManager) {
    instance.dataManager = dataManager;
  }

  public static void setDragListener(RecyclerDependencies instance,
      TouchHandler.DragListener<?> dragListener) {
    instance.dragListener = dragListener;
  }

  public static void setSelectionListener(RecyclerDependencies instance,
      TouchHandler.SelectionListener<?> selectionListener) {
    instance.selectionListener = selectionListener;
  }

  public static void setSearchListener(RecyclerDependencies instance,
      app.listconfig.SearchListener searchListener) {
    instance.searchListener = searchListener;
  }

  public static void setToolbar(RecyclerDependencies instance,
      Toolbar toolbar) {
    instance.toolbar = toolbar;
  }
}

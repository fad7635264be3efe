/*
 * Holds the injected collaborators of a list fragment: a data loader with no nullable mark, plus
 * five @Nullable ones, a toolbar, selection and drag listeners, a search listener and a banner
 * delegate.
 */
package de.elmenex.module.android.listengine.recycler;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

public class RecyclerDependencies {

  @Inject
  loader.DataLoader<?> dataManager;

  @Inject
  @Nullable
  Toolbar toolbar;

  @Inject
  @Nullable
  TouchHandler.SelectionListener<?> selectionListener;

  @Inject
  @Nullable
  TouchHandler.DragListener<?> dragListener;

  @Inject
  @Nullable
  app.listconfig.SearchListener searchListener;

  @Inject
  @Nullable
  banners.BannerDelegate bannerHolder;
}

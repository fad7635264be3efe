/*
 * Finds a string resource id for a detail type, preferring a type-specific variant of the base
 * name over the base name itself.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.content.Context;

import app2.App;

import app.detail.DetailFragmentBase;

import java.util.Locale;

final class ResourceLookup {
  /**
   * For base "title" and a type whose name is "EVENT", it tries "title_event" first, then "title",
   * and returns 0 if neither exists. Locale.ENGLISH keeps the lowercase key independent of the
   * device language.
   */
  static int resolveStringId(final String baseIdentifier, DetailFragmentBase.DetailType type) {
    Context ctx = App.component.getContext();
    String keyCombined = baseIdentifier + "_" + type.name().toLowerCase(Locale.ENGLISH);
    int resId = ctx.getResources().getIdentifier(keyCombined, "string", ctx.getPackageName());
    if (resId > 0) {
      return resId;
    }

    return ctx.getResources().getIdentifier(baseIdentifier, "string", ctx.getPackageName());
  }
}

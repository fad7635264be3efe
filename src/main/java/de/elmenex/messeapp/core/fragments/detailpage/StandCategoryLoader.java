/*
 * Collects the distinct categories referenced by the stand bindings and binds one
 * StandListFragment per category into this block's container. Each child gets a new
 * StandListSection built from this section's config. This block itself always reports false from
 * setupViews.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import app.badge.Category;
import app.badge.CategoryRef;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import io.realm.RealmList;

import app.listfields.Section;
import app.listfields.StandCategorySection;
import app.listfields.StandListSection;

import app.data2.StandBinding;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StandCategoryLoader extends BaseDetailBlock<StandCategorySection> {
  private final EnumValueMapper<StandListFragment.StandListKey,Object> source;

  @Override
  public void close() {
  }

  public StandCategoryLoader(EnumValueMapper<StandListFragment.StandListKey,Object> source) {
    this.source = source;
  }

  @Override
  public Section.SectionType getBlockType() {
    return Section.SectionType.STAND_BINDING_CATEGORIES;
  }

  @Override
  public boolean setupViews(DetailFragmentBase.DetailType detailType) {
    @SuppressWarnings("unchecked")
    List<StandBinding> bindings = (List<StandBinding>)this.getValue(this.source,StandListFragment.StandListKey.STANDS);
    // No stands means nothing is bound.
    if (bindings == null) {
      return false;
    }

    // The HashSet removes categories shared by several stands, using Category equality; its
    // iteration order is not fixed, so child blocks follow no set order.
    Set<Category> categories = new HashSet<>();
    for (StandBinding stand : bindings) {
      for (CategoryRef ref: (RealmList<CategoryRef>) stand.getCategoryRefs()) {
        // Refs without a category are skipped.
        if (ref.hasCategory()) {
          categories.add(ref.getCategory());
        }
      }
    }

    for (Category category: categories) {
      BaseDetailBlock<StandListSection> resolved = new StandListFragment(source,category);
      StandCategorySection section = this.data;
      resolved.setData(new StandListSection(section.getConfig()));
      resolved.bind(this.activity, this.page, this.container, this.savedState);
    }
 
    // Returns false even after child blocks were bound, just as in the null case.
    return false;
  }
}

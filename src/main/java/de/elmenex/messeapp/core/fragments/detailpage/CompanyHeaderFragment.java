/*
 * Renders the company block of a detail page from the name supplied by the mapper. The block is
 * hidden when no name is present, and its separator is hidden in every case.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import app.listfields.CompanyField;
import app.listfields.Section;

public class CompanyHeaderFragment extends TitledBlock<CompanyField> {
  private final EnumValueMapper<CompanyHeaderFragment.CompanyKey,String> source;

  @Override
  public void close() {
  }

  public CompanyHeaderFragment(EnumValueMapper<CompanyHeaderFragment.CompanyKey,String> source) {
    super(R.layout.companyBlock);
    this.source = source;
  }

  @Override
  protected String getSectionTitle(DetailFragmentBase.DetailType detailType) {
    return CoreUtils.getString(R.string.companyTitle);
  }

  @Override
  public Section.SectionType getBlockType() {
    return Section.SectionType.COMPANY;
  }

  /**
   * Returns true in both branches, so a hidden block still counts as set up.
   */
  @Override
  public boolean setupViews(DetailFragmentBase.DetailType detailType) {
    super.setupViews(detailType);
    String companyName = (String)this.getValue(this.source, CompanyKey.COMPANY_NAME);
    // A missing name hides the whole block rather than showing an empty label.
    if (companyName == null) {
      this.blockView.setVisibility(View.GONE);
    } else {
      TextView companyNameView = this.blockView.findViewById(R.id.companyName);
      companyNameView.setText(companyName);
    }

    View sep = this.blockView.findViewById(R.id.companySeparator);
    sep.setVisibility(View.GONE);
    return true;
  }

  public enum CompanyKey {
    COMPANY_NAME
  }
}

package app.exhibitor.list;

import androidx.annotation.NonNull;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;
import javax.inject.Provider;

import io.reactivex.functions.Function;

import app.exhibitor.Exhibitor;

/**
 * Fluent builder for constructing and configuring <code>ExhibitorStringList</code> instances. Extends
 * <code>FilterableListBuilder</code> with attribute-specific configuration.
 */
public class AttributeListBuilder
    extends FilterableListBuilder<AttributeListBuilder, ExhibitorStringList> {

  private String attributeField;
  private Function<Exhibitor, String> attributeProvider;

  @Inject
  AttributeListBuilder(Provider<ExhibitorStringList> fragmentProvider) {
    super(fragmentProvider);
  }

  /**
   * Builds the <code>ExhibitorStringList</code> instance with all configured options.
   *
   * @return The configured <code>ExhibitorStringList</code>.
   * @throws IllegalArgumentException if attributeField or stringAttributeProvider are not set.
   */
  @NonNull
  @Override
  public ExhibitorStringList build() {
    // Checked before super.build(), so an incomplete builder fails before any fragment is built.
    if (attributeField == null || attributeProvider == null) {
      throw new IllegalArgumentException("attributeField and stringAttributeProvider must be set");
    }
    ExhibitorStringList fragment = super.build();
    fragment.setAttribute(attributeField);
    fragment.setAttributeProvider(attributeProvider);
    // The fragment keeps this same map, so later puts through this builder show up in it.
    fragment.setFilters(filters);
    return fragment;
  }

  /**
   * Sets the Realm model field name to query unique values from. Supported values are: 'city',
   * 'country', 'region', 'postCode', 'zipArea'.
   *
   * @param attributeField The Realm model field name.
   * @return This builder for chaining.
   */
  public AttributeListBuilder withAttributeField(String attributeField) {
    // Must be one of the five supported names. Any other name gives no screen name, and taps only
    // log a warning.
    this.attributeField = attributeField;
    return this;
  }

  /**
   * Sets the attribute provider for extracting string values from exhibitors.
   *
   * @param attributeProvider The provider to extract attribute values from exhibitors.
   * @return This builder for chaining.
   */
  public AttributeListBuilder withAttributeProvider(Function<Exhibitor, String> attributeProvider) {
    this.attributeProvider = attributeProvider;
    return this;
  }

  @NonNull
  @Override
  protected String getDefaultTitle() {
    return CoreUtils.getString(R.string.exhibitors);
  }
}

/*
 * Dagger factory for SearchableListBuilder: each get() call builds a new builder around the same
 * AbstractSearchableList provider, so builders never share their settings.
 */
package app.ralnezo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchableListBuilderFactory implements Factory<SearchableListBuilder> {
  private final Provider<AbstractSearchableList> provider;

  public SearchableListBuilderFactory(Provider<AbstractSearchableList> provider) {
    this.provider = provider;
  }

  public static SearchableListBuilderFactory create(
      Provider<AbstractSearchableList> provider) {
    return new SearchableListBuilderFactory(provider);
  }

  /**
   * Builds an instance without needing a factory object.
   */
  public static SearchableListBuilder newInstance(
      Provider<AbstractSearchableList> provider) {
    return new SearchableListBuilder(provider);
  }

  @Override
  public SearchableListBuilder get() {
    return newInstance(provider);
  }
}

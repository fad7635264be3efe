/*
 * Injectable builder that uses PageBuilder to make CountingPage instances.
 */
package pages;

import javax.inject.Inject;
import javax.inject.Provider;

public class CountingPageBuilder extends PageBuilder<CountingPageBuilder, CountingPage> {

  @Inject
  CountingPageBuilder(Provider<CountingPage> pageProvider) {
    super(pageProvider);
  }
}

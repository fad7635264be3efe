/*
 * Injectable builder that uses PageBuilder to make BasePage instances.
 */
package pages;

import javax.inject.Inject;
import javax.inject.Provider;

public class BasePageBuilder extends PageBuilder<BasePageBuilder, BasePage> {

  @Inject
  BasePageBuilder( Provider<BasePage> provider) {
    super(provider);
  }
}

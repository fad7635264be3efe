/*
 * Dagger factory for BasePage that keeps one lazily created singleton; get returns a new BasePage
 * on each call.
 */
package pages;

public final class BasePageFactory implements dagger.internal.Factory<BasePage> {

  public static BasePageFactory getInstance() {
    return BasePageFactoryHolder.INSTANCE;
  }

  public static BasePage newInstance() {
    return new BasePage();
  }

  @Override
  public BasePage get() {
    return newInstance();
  }

  /**
   * The holder class is loaded only on the first getInstance, which is when INSTANCE is created.
   */
  private static final class BasePageFactoryHolder {
    private static final BasePageFactory INSTANCE = new BasePageFactory();
  }
}

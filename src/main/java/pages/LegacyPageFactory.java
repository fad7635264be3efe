/*
 * Dagger factory for LegacyPage that keeps one lazily created singleton and makes a new page on
 * each get.
 */
package pages;

public final class LegacyPageFactory implements dagger.internal.Factory<LegacyPage> {

  public static LegacyPageFactory getInstance() {
    return LegacyPageFactoryHolder.INSTANCE;
  }

  public static LegacyPage newInstance() {
    return new LegacyPage();
  }

  @Override
  public LegacyPage get() {
    return newInstance();
  }

  /**
   * INSTANCE is created when this holder class is first used.
   */
  private static final class LegacyPageFactoryHolder {
    private static final LegacyPageFactory INSTANCE = new LegacyPageFactory();
  }
}

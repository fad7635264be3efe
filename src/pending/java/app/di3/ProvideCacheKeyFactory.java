package app.di3;

/**
 * This class is abstract with only a static method, so it is never instantiated. Callers pass cp
 * and typeId directly.
 */
public abstract class ProvideCacheKeyFactory implements e6.c_2<String> {
  public static String provideCacheKey(final ApiModule instance, final String cp, final String typeId) {
    return e6.e_2.d(instance.seriesOfTopicsUrl(cp, typeId));
  }
}

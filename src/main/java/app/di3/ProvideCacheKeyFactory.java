/*
 * Offers only a static helper that returns ApiModule's series-of-topics URL for the given cp and
 * typeId, and rejects a null result.
 */
package app.di3;

public abstract class ProvideCacheKeyFactory implements dagger.internal.Factory<String> {
  public static String provideCacheKey(final ApiModule instance, final String cp, final String typeId) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.seriesOfTopicsUrl(cp, typeId));
  }
}

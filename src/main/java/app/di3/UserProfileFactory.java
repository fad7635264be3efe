/*
 * Static provider that supplies a NewsSource from AppModule.provideNativeNewsSource, rejecting
 * null.
 */
package app.di3;

import news.NewsSource;

public abstract class UserProfileFactory implements dagger.internal.Factory<NewsSource> {

  public static NewsSource provideUserProfile(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideNativeNewsSource());
  }
}

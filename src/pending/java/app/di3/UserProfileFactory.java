package app.di3;

import news.NewsSource;

public abstract class UserProfileFactory implements e6.c_2<NewsSource> {

  /**
   * This supplies a NewsSource. The class is abstract, so only this static method is usable.
   */
  public static NewsSource provideUserProfile(PhotoStorage instance) {
    return e6.e_2.d(instance.createNewsSource());
  }
}

/*
 * Dagger factory that supplies the storage base URL from ApiModule.s3BaseUrl.
 */
package app.di3;

public final class S3BaseUrlFactory implements dagger.internal.Factory<String> {
  private final ApiModule module;

  public S3BaseUrlFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideS3BaseUrl(module);
  }

  public static S3BaseUrlFactory create(ApiModule module) {
    return new S3BaseUrlFactory(module);
  }

  /**
   * s3BaseUrl reads the environment and system property on each call, so each get() can give a
   * different URL.
   */
  public static String provideS3BaseUrl(ApiModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.s3BaseUrl());
  }
}

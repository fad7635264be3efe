package app.di3;

import android.graphics.Typeface;

import org.jetbrains.annotations.Nullable;

public final class TypefaceFactory implements dagger.internal.Factory<Typeface> {
  private final AppModule module;

  public TypefaceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public Typeface get() {
    return provideTypeface(module);
  }

  public static TypefaceFactory create(AppModule module) {
    return new TypefaceFactory(module);
  }

  /**
   * This may be null. The module's result is returned as is, without Preconditions.checkNotNullFromProvides, so consumers must
   * allow a missing typeface.
   */
  @Nullable
  public static Typeface provideTypeface(AppModule instance) {
    return instance.provideTypeface();
  }
}

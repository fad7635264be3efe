package app.di3;

import android.graphics.Typeface;

import org.jetbrains.annotations.Nullable;

public final class TypefaceFactory implements dagger.internal.Factory<Typeface> {
  private final PhotoStorage module;

  public TypefaceFactory(PhotoStorage module) {
    this.module = module;
  }

  @Override
  @Nullable
  public Typeface get() {
    return provideTypeface(module);
  }

  public static TypefaceFactory create(PhotoStorage module) {
    return new TypefaceFactory(module);
  }

  /**
   * This may be null. The module's result is returned as is, without Preconditions.checkNotNullFromProvides, so consumers must
   * allow a missing typeface.
   */
  @Nullable
  public static Typeface provideTypeface(PhotoStorage instance) {
    return instance.createTypeface();
  }
}

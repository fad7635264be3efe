package app.di3;

/**
 * This class is abstract and has no get(), so only the static method below is usable.
 */
public abstract class ServiceValueFactory implements e6.c_2<ActivityModule> {

  public static ActivityModule provideServiceValue(ActivityModule instance) {
    return e6.e_2.d(instance.self());
  }
}

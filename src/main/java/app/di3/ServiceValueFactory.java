/*
 * Static provider that supplies an ActivityModule through its self() method, rejecting null.
 */
package app.di3;

public abstract class ServiceValueFactory implements dagger.internal.Factory<ActivityModule> {

  public static ActivityModule provideServiceValue(ActivityModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.self());
  }
}

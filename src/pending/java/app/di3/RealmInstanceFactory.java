package app.di3;

import db.RealmSession;

public abstract class RealmInstanceFactory implements e6.c_2<io.realm.t0_2> {

  /**
   * This class is abstract and has no get(), so only this static method is usable.
   */
  public static io.realm.t0_2 provideRealmInstance(PhotoStorage instance,
      RealmSession session) {
    return e6.e_2.d(instance.createRealmInstanceConfig(session));
  }
}

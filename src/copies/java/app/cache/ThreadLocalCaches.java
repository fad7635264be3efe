/*
 * Makes every ThreadLocalCaches instance equal to every other, with a matching constant hash, so
 * any two instances act as the same key; its constructor builds three per-thread initializers, one
 * per Realm type, each creating an IdentityCache.
 */
package app.cache;

import io.realm.RealmResults;
import io.realm.RealmList;
import io.realm.RealmModel;

import java.util.IdentityHashMap;

import reactive.SchemaVersion;

public class ThreadLocalCaches implements CacheKeyType {

  static {
    SchemaVersion version = SchemaVersion.LATEST;
  }

  public ThreadLocalCaches(boolean enabled) {
    // ThreadLocal runs initialValue once per thread, on that thread's first get, so each thread
    // gets its own cache.
    new ThreadLocal<IdentityCache<RealmResults>>() {
      @Override
      protected IdentityCache<RealmResults> initialValue() {
        return new IdentityCache<>();
      }
    };
    new ThreadLocal<IdentityCache<RealmList>>() {
      @Override
      protected IdentityCache<RealmList> initialValue() {
        return new IdentityCache<>();
      }
    };
    new ThreadLocal<IdentityCache<RealmModel>>() {
      @Override
      protected IdentityCache<RealmModel> initialValue() {
        return new IdentityCache<>();
      }
    };
  }

  /**
   * All instances are equal to one another, so hashCode returns a constant to stay consistent with
   * equals.
   */
  @Override
  public boolean equals(final Object obj) {
    // instanceof is false for null, so equals(null) returns false.
    return obj instanceof ThreadLocalCaches;
  }

  @Override
  public int hashCode() {
    return 37;
  }

  /**
   * Built on IdentityHashMap, which compares keys with == rather than equals.
   */
  private static class IdentityCache<K> {
    private IdentityCache() {
      new IdentityHashMap<>();
    }
  }

}

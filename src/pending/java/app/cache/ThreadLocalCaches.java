package app.cache;

import io.realm.e1_2;
import io.realm.v0_2;
import io.realm.y0_2;

import java.util.IdentityHashMap;

import reactive.SchemaVersion;

public class ThreadLocalCaches implements CacheKeyType {

  static {
    SchemaVersion version = SchemaVersion.LATEST;
  }

  public ThreadLocalCaches(boolean enabled) {
    new ThreadLocal<IdentityCache<e1_2>>() {
      @Override
      protected IdentityCache<e1_2> initialValue() {
        return new IdentityCache<>();
      }
    };
    new ThreadLocal<IdentityCache<v0_2>>() {
      @Override
      protected IdentityCache<v0_2> initialValue() {
        return new IdentityCache<>();
      }
    };
    new ThreadLocal<IdentityCache<y0_2>>() {
      @Override
      protected IdentityCache<y0_2> initialValue() {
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
    return obj instanceof ThreadLocalCaches;
  }

  @Override
  public int hashCode() {
    return 37;
  }

  private static class IdentityCache<K> {
    private IdentityCache() {
      new IdentityHashMap<>();
    }
  }

}

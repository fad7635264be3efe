package app.data;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.v3_2;

public class DataEntry extends RealmObject implements Entity, v3_2 {

  /**
   * key is never set by the constructors; it stays null until c() is called, for example by the
   * handler deriving it from prefix and suffix.
   */
  String key;
  // prefix to identify entries
  public String prefix;
  // suffix to identify entries
  public String suffix;
  // the value stored under key
  public String value;

  // priority is a bitfield of data sources
  int priority;
  boolean confirmed;


  public DataEntry() {
    // Managed proxy instances call s5() before any field is used; plain unmanaged objects skip it.
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }
  public DataEntry(String prefix, String suffix) {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    // Goes through the setters, not the fields, so a subclass that overrides them also receives
    // the constructor values.
    i7(prefix);
    P3(suffix);
  }

  @Override
  public String getId() {
    // The entity id is the key, so it is null until a key has been set.
    return b();
  }

  /** The entry's name (its suffix: key holds the id hashed from prefix and suffix). */
  public String getKey() {
    return suffix;
  }

  public String getValue() {
    return value;
  }

  @Override public String g3() {
    return prefix;
  }

  @Override public void i7(String prefix) {
    this.prefix = prefix;
  }

  @Override public String l5() {
    return suffix;
  }

  @Override public void P3(String suffix) {
    this.suffix = suffix;
  }

  @Override public boolean d() {
    return confirmed;
  }

  @Override public void a(boolean confirmed) {
    this.confirmed = confirmed;
  }

  @Override
  public String b() {
    return key;
  }
  @Override
  public void c(String key) {
    this.key = key;
  }

  @Override
  public int e() {
    return priority;
  }

  @Override
  public void f(int priority) {
    this.priority = priority;
  }

}

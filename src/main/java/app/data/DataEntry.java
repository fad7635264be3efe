package app.data;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.app_data_DataEntryRealmProxyInterface;

public class DataEntry extends RealmObject implements Entity, app_data_DataEntryRealmProxyInterface {

  /**
   * key is never set by the constructors; it stays null until realmSet$key() is called, for example by the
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
    realmSet$prefix(prefix);
    realmSet$suffix(suffix);
  }

  @Override
  public String getId() {
    // The entity id is the key, so it is null until a key has been set.
    return realmGet$key();
  }

  /** The entry's name (its suffix: key holds the id hashed from prefix and suffix). */
  public String getKey() {
    return suffix;
  }

  public String getValue() {
    return value;
  }

  @Override public String realmGet$prefix() {
    return prefix;
  }

  @Override public void realmSet$prefix(String prefix) {
    this.prefix = prefix;
  }

  @Override public String realmGet$suffix() {
    return suffix;
  }

  @Override public void realmSet$suffix(String suffix) {
    this.suffix = suffix;
  }

  @Override public boolean realmGet$confirmed() {
    return confirmed;
  }

  @Override public void realmSet$confirmed(boolean confirmed) {
    this.confirmed = confirmed;
  }

  @Override
  public String realmGet$key() {
    return key;
  }
  @Override
  public void realmSet$key(String key) {
    this.key = key;
  }

  @Override
  public int realmGet$priority() {
    return priority;
  }

  @Override
  public void realmSet$priority(int priority) {
    this.priority = priority;
  }

}

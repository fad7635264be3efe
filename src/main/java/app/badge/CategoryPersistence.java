package app.badge;

import androidx.annotation.Nullable;

import app.core.BaseDetailFragment;
import app.error.DataSourceException;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import io.reactivex.functions.Predicate;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Finds, saves and prunes categories, and finds the user's record (favourite) of a category.
 * Categories live on the content realm, the records on the user content realm; a realm the builder
 * was not given is opened from the app configuration and closed again by close(). Saved categories
 * carry the flags of the data sources that delivered them and are marked confirmed, as the other
 * stores do.
 */
public final class CategoryPersistence implements Closeable2, BaseDetailFragment<Category, ContactRecord> {

  private Realm realm;
  private boolean ownsRealm;
  private Realm userRealm;
  private boolean ownsUserRealm;
  private AppModule dataSource;

  private CategoryPersistence() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /** The realm that holds the categories. */
  public Realm getRealm() {
    return realm;
  }

  /**
   * The category with this id for which the test holds, or null. The test tells categories of the
   * wanted type apart.
   */
  @Nullable
  public Category findCategory(String realmId, Predicate<Category> test) {
    if (realmId == null) {
      return null;
    }
    for (Category c : realm.where(Category.class).equalTo("categoryId", realmId).findAll()) {
      try {
        if (test.test(c)) {
          return c;
        }
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return null;
  }

  /** Finds the user's record of the category with this id, or creates it. */
  @Override
  public ContactRecord contactRecordFor(String categoryId) {
    if (userRealm == null) {
      userRealm = Realm.getInstance(App.getComponent().getUserContentRealmConfig());
      ownsUserRealm = true;
    }
    return RealmUtils.findUserContent(userRealm, UserContentType.CATEGORY, categoryId, true);
  }

  @Override
  public ContactRecord contactRecordFor(Category category) {
    return contactRecordFor(category.getId());
  }

  /**
   * Stores the category, flagged with the data source and confirmed, and returns the stored
   * object.
   */
  public Category save(Category category) {
    List<Category> saved = new ArrayList<>();
    inTransaction(tx -> {
      Category existing = tx.where(Category.class).equalTo("categoryId", category.getId()).findFirst();
      EnumSet<AppModule> flags = existing != null ? AppModule.fromFlags(existing.flags) : EnumSet.noneOf(AppModule.class);
      if (dataSource != null) {
        flags.add(dataSource);
      }
      category.flags = AppModule.toFlags(flags);
      category.confirmed = true;
      saved.add(tx.copyToRealmOrUpdate(category));
    });
    return saved.get(0);
  }

  /**
   * Marks the categories of the data source (all, without one) confirmed or not, before an import
   * confirms again the ones it still delivers.
   */
  public void setAllConfirmed(boolean confirmed) {
    inTransaction(tx -> {
      for (Category c : tx.where(Category.class).findAll()) {
        if (dataSource == null || AppModule.fromFlags(c.flags).contains(dataSource)) {
          c.confirmed = confirmed;
        }
      }
    });
  }

  /**
   * Takes the data source's flag from each unconfirmed category and deletes the ones no source
   * delivers any more; returns detached copies of the deleted ones.
   */
  public List<Category> findUnconfirmed() {
    if (dataSource == null) {
      throw new DataSourceException("handleUnconfirmedData needs a data source");
    }
    List<Category> removed = new ArrayList<>();
    inTransaction(tx -> {
      RealmResults<Category> unconfirmed = tx.where(Category.class).equalTo("confirmed", false).findAll();
      for (Category c : new ArrayList<>(unconfirmed)) {
        EnumSet<AppModule> flags = AppModule.fromFlags(c.flags);
        flags.remove(dataSource);
        c.flags = AppModule.toFlags(flags);
        if (flags.isEmpty()) {
          removed.add(tx.copyFromRealm(c, 0));
          c.deleteFromRealm();
        }
      }
    });
    return removed;
  }

  private void inTransaction(Realm.Transaction transaction) {
    if (realm.isInTransaction()) {
      transaction.execute(realm);
    } else {
      realm.executeTransaction(transaction);
    }
  }

  @Override
  public void close() {
    if (ownsRealm) realm.close();
    if (ownsUserRealm) userRealm.close();
  }

  public static final class Builder implements ObjectBuilder<Builder, CategoryPersistence, Realm> {
    private final CategoryPersistence persistence = new CategoryPersistence();

    private Builder() {
    }

    @Override
    public CategoryPersistence build() {
      if (persistence.realm == null) {
        persistence.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        persistence.ownsRealm = true;
      }
      return persistence;
    }

    /** The realm that holds the categories. */
    @Override
    public Builder setRealm(Realm realm) {
      persistence.realm = realm;
      return this;
    }

    /** The realm that holds the user's records. */
    public Builder setDefaultRealm(Realm realm) {
      persistence.userRealm = realm;
      return this;
    }

    /** The data source whose categories save and the confirmation calls work on. */
    public Builder setDataSource(AppModule dataSource) {
      persistence.dataSource = dataSource;
      return this;
    }
  }
}

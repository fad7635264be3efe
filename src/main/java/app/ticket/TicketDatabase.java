package app.ticket;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Stores the guards (options) of the user's tickets. Saved options carry the flags of the data
 * sources that delivered them and are marked confirmed; after a sync the ones no source confirmed
 * again are deleted. A realm the builder was not given is opened from the app configuration and
 * closed again by close().
 */
public final class TicketDatabase implements Closeable2 {

  private Realm realm;
  private boolean ownsRealm;
  private AppModule dataSource;

  private TicketDatabase() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public Realm getRealm() {
    return realm;
  }

  /**
   * Stores the option, flagged with the data source and confirmed, and returns the stored one. The
   * option must already be attached to its ticket, which gives it its id and lists it among the
   * ticket's items (the guards the ticket views read).
   */
  public TicketOption save(TicketOption option) {
    option.assignId();
    TicketOption[] saved = new TicketOption[1];
    inTransaction(tx -> {
      Ticket ticket = option.ticket;
      if (ticket.items == null) {
        ticket.items = new RealmList<>();
      }
      if (!ticket.items.contains(option)) {
        ticket.items.add(option);
      }
      TicketOption existing = tx.where(TicketOption.class).equalTo("realmId", option.getId()).findFirst();
      EnumSet<AppModule> flags = existing != null ? AppModule.fromFlags(existing.flags) : EnumSet.noneOf(AppModule.class);
      if (dataSource != null) {
        flags.add(dataSource);
      }
      option.flags = AppModule.toFlags(flags);
      option.confirmed = true;
      saved[0] = tx.copyToRealmOrUpdate(option);
    });
    return saved[0];
  }

  /** Marks the options of the data source (all, without one) confirmed or not. */
  public void setAllConfirmed(boolean confirmed) {
    inTransaction(tx -> {
      for (TicketOption t : tx.where(TicketOption.class).findAll()) {
        if (dataSource == null || AppModule.fromFlags(t.flags).contains(dataSource)) {
          t.confirmed = confirmed;
        }
      }
    });
  }

  /**
   * Takes the data source's flag from each unconfirmed option and deletes the ones no source
   * delivers any more.
   */
  public void deleteUnconfirmed() {
    inTransaction(tx -> {
      for (TicketOption t : new ArrayList<>(tx.where(TicketOption.class).equalTo("confirmed", false).findAll())) {
        EnumSet<AppModule> flags = AppModule.fromFlags(t.flags);
        if (dataSource != null) {
          flags.remove(dataSource);
        }
        t.flags = AppModule.toFlags(flags);
        if (dataSource == null || flags.isEmpty()) {
          t.deleteFromRealm();
        }
      }
    });
  }

  /** The option (ticket guard) with this id, or null. */
  public TicketOption getSyviRia(String id) {
    return realm.where(TicketOption.class).equalTo("realmId", id).findFirst();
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
  }

  public static final class Builder implements ObjectBuilder<Builder, TicketDatabase, Realm> {
    private final TicketDatabase database = new TicketDatabase();

    private Builder() {
    }

    @Override
    public TicketDatabase build() {
      if (database.realm == null) {
        database.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        database.ownsRealm = true;
      }
      return database;
    }

    @Override
    public Builder setRealm(Realm realm) {
      database.realm = realm;
      return this;
    }

    public Builder setDataSource(AppModule dataSource) {
      database.dataSource = dataSource;
      return this;
    }
  }
}

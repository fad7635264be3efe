package app.ticket;

import app2.App;

import core.AppModule;
import core.Closeable2;
import core.ObjectBuilder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Stores the user's tickets. Saved tickets carry the flags of the data sources that delivered them
 * and are marked confirmed; after a sync the ones no source confirmed again are deleted. A realm
 * the builder was not given is opened from the app configuration and closed again by close().
 */
public final class TicketSession implements Closeable2 {

  private Realm realm;
  private boolean ownsRealm;
  private AppModule dataSource;

  private TicketSession() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public Realm getRealm() {
    return realm;
  }

  /** Stores the ticket, flagged with the data source and confirmed, and returns the stored one. */
  public Ticket save(Ticket ticket) {
    Ticket[] saved = new Ticket[1];
    inTransaction(tx -> {
      Ticket existing = tx.where(Ticket.class).equalTo("id", ticket.getId()).findFirst();
      EnumSet<AppModule> flags = existing != null ? AppModule.fromFlags(existing.flags) : EnumSet.noneOf(AppModule.class);
      if (dataSource != null) {
        flags.add(dataSource);
      }
      ticket.flags = AppModule.toFlags(flags);
      ticket.confirmed = true;
      saved[0] = tx.copyToRealmOrUpdate(ticket);
    });
    return saved[0];
  }

  /** Marks the tickets of the data source (all, without one) confirmed or not. */
  public void setAllConfirmed(boolean confirmed) {
    inTransaction(tx -> {
      for (Ticket t : tx.where(Ticket.class).findAll()) {
        if (dataSource == null || AppModule.fromFlags(t.flags).contains(dataSource)) {
          t.confirmed = confirmed;
        }
      }
    });
  }

  /**
   * Takes the data source's flag from each unconfirmed ticket and deletes the ones no source
   * delivers any more.
   */
  public void deleteUnconfirmed() {
    inTransaction(tx -> {
      for (Ticket t : new ArrayList<>(tx.where(Ticket.class).equalTo("confirmed", false).findAll())) {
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

  public static final class Builder implements ObjectBuilder<Builder, TicketSession, Realm> {
    private final TicketSession session = new TicketSession();

    private Builder() {
    }

    @Override
    public TicketSession build() {
      if (session.realm == null) {
        session.realm = Realm.getInstance(App.getComponent().getRealmConfig());
        session.ownsRealm = true;
      }
      return session;
    }

    @Override
    public Builder setRealm(Realm realm) {
      session.realm = realm;
      return this;
    }

    public Builder setDataSource(AppModule dataSource) {
      session.dataSource = dataSource;
      return this;
    }
  }
}

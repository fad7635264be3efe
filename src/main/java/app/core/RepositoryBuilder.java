package app.core;

import core.ObjectBuilder;

/**
 * Builder of a repository that works on two realms: the one that holds its entities (setRealm)
 * and the meta realm that holds the user's records for them (favourite, note, visited). Without a
 * realm, build() opens one, and the repository closes it again.
 */
public interface RepositoryBuilder<B, T, R> extends ObjectBuilder<B, T, R> {

    B setMetaRealm(R metaRealm);
}

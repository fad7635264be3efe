package core;

/**
 * Builder of a store that works on a realm: B is the builder itself, T what it builds, R the realm
 * type. Without a realm, build() opens the default one, and the store closes it again.
 */
public interface ObjectBuilder<B, T, R> {

    T build();

    B setRealm(R realm);
}

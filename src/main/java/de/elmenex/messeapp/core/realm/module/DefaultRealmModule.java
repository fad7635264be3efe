package de.elmenex.messeapp.core.realm.module;

/**
 * The schema module of the content realms (default.realm).
 */
public class DefaultRealmModule {
}

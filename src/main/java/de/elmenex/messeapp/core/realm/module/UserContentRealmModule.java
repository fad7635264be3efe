package de.elmenex.messeapp.core.realm.module;

/**
 * The schema module of the user content realm (user_content.realm).
 */
public class UserContentRealmModule {
}

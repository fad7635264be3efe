// Stands in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid is served, but its
// tokens come from Google Play services and a Firebase project's keys, which can't be had here): a plain
// service whose push token is made on this device, one random token per sender and scope for the life
// of the process.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final Map<String, String> tokens = new HashMap<>();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        return tokens.computeIfAbsent(authorizedEntity + "/" + scope, key -> UUID.randomUUID().toString());
    }
}

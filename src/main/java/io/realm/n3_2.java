// Stands in for the proxy interface that Realm's annotation processor generates for app.persistence.PersonDetails
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.persistence.Person;
import app.persistence.PersonFunction;

public interface n3_2 {
    boolean d();
    void a(boolean confirmed);
    String b();
    void c(String id);
    int e();
    void f(int flags);
    Person m9();
    void r9(Person person);
    PersonFunction E6();
    void q6(PersonFunction profile);
}

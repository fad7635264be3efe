// Stands in for the proxy interface that Realm's annotation processor generates for app.data.DataEntry
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

public interface v3_2 {
    String g3();
    void i7(String prefix);
    String l5();
    void P3(String suffix);
    boolean d();
    void a(boolean confirmed);
    String b();
    void c(String key);
    int e();
    void f(int priority);
}

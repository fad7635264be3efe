// Stands in for the proxy interface that Realm's annotation processor generates for app.content2.DetailPage
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

public interface z1_2 {
    void c(String id);
    String b();
    String V0();
    void u0(String id);
    String U4();
    void d8(String entityType);
    RealmList Z8();
    void Y8(RealmList sections);
    String n();
    void l(String title);
    String C();
    void x(String subtitle);
    boolean d();
    void a(boolean confirmed);
    int e();
    void f(int uids);
}

// Stands in for the proxy interface that Realm's annotation processor generates for app.content2.Section
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.content2.DetailPage;

public interface d2_2 {
    void c(String id);
    String b();
    DetailPage N4();
    void p3(DetailPage detailPage);
    int p1();
    void j0(int position);
    RealmList X5();
    void h4(RealmList sectionParts);
    String n();
    void l(String title);
    int e();
    void f(int uids);
    boolean d();
    void a(boolean confirmed);
}

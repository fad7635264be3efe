// Stands in for the proxy interface that Realm's annotation processor generates for app.persistence.ChatMessage
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import java.util.Date;

public interface l3_2 {
    Date v0();
    String C0();
    void z0(String s);
    String G();
    void K(String s);
    String Y0();
    void g1(String s);
    String i4();
    void X6(String s);
    void T0(Date date);
    boolean d();
    void a(boolean b);
    String b();
    void c(String s);
    int e();
    void f(int i);
}

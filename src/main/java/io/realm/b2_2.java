// Stands in for the proxy interface that Realm's annotation processor generates for app.content2.SectionPart
// (Realm is served only with Android-native code): the accessors that the model overrides.
package io.realm;

import app.content2.Section;

public interface b2_2 {
    void c(String id);
    String b();
    Section F6();
    void x7(Section section);
    int p1();
    void j0(int position);
    String p7();
    void C7(String partType);
    String H6();
    void m5(String icon);
    String q7();
    void V8(String text);
    String G();
    void K(String caption);
    String t7();
    void p8(String hint);
    String P0();
    void n1(String action);
    String m0();
    void M0(String tag);
    boolean d();
    void a(boolean confirmed);
    int e();
    void f(int uids);
}

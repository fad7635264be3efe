package app.content2;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.d2_2;

/**
 * One section of a DetailPage. Its id is derived from the parent's id and its position, so both
 * must be set before SectionManager saves it without an id.
 */
@SuppressWarnings("PMD")
public class Section extends RealmObject implements Entity, d2_2 {

    String sectionId;
    @Nullable
    public String title;
    public DetailPage parentDetailPage;
    public RealmList<SectionPart> sectionParts;
    public int position;
    boolean confirmed;
    int sourceFlags;

    /**
     * The parent stays null until p3 is called.
     */
    public Section() {
        this(null);
    }

    public Section(DetailPage detailPage) {
        this.p3(detailPage);
    }

    @Override
    public void c(String id) {
        this.sectionId = id;
    }

    @Override
    public String b() {
        return this.sectionId;
    }

    @Override
    public String getId() {
        return this.b();
    }

    @Override
    public DetailPage N4() {
        return parentDetailPage;
    }

    @Override
    public void p3(DetailPage detailPage) {
        this.parentDetailPage = detailPage;
    }

    @Override
    public int p1() {
        return position;
    }

    @Override
    public void j0(int position) {
        this.position = position;
    }

    @Override
    public RealmList X5() {
        return this.sectionParts;
    }

    @Override
    public void h4(RealmList sectionParts) {
        this.sectionParts = sectionParts;
    }

    @Override
    public String n() {
        return this.title;
    }

    @Override
    public void l(String title) {
        this.title = title;
    }

    @Override
    public int e() {
        return this.sourceFlags;
    }

    @Override
    public void f(int uids) {
        this.sourceFlags = uids;
    }

    @Override
    public boolean d() {
        return this.confirmed;
    }

    @Override
    public void a(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<SectionPart> getSectionParts() {
        return sectionParts;
    }
}

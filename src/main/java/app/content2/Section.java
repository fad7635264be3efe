/*
 * Stores one section of a DetailPage as a Realm object. It holds an optional title, a link to its
 * parent page, its position and an ordered list of SectionParts. It also carries the confirmed
 * flag and the source bit flags that SectionManager maintains. The realmGet$/realmSet$ accessors
 * read and write these fields directly.
 */
package app.content2;

import androidx.annotation.Nullable;

import app.model.Entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.app_content2_SectionRealmProxyInterface;

@SuppressWarnings("PMD")
public class Section extends RealmObject implements Entity, app_content2_SectionRealmProxyInterface {

    /**
     * The constructors leave this null; SectionManager.assignId derives it from the parent's id
     * and the position.
     */
    String sectionId;
    @Nullable
    public String title;
    /**
     * SectionManager.assignId needs this link, and sections whose link is null are removed by
     * deleteInvalidEntries.
     */
    public DetailPage parentDetailPage;
    public RealmList<SectionPart> sectionParts;
    /**
     * Part of the id hash, so two sections of one page with the same position get the same id.
     */
    public int position;
    boolean confirmed;
    /**
     * Bit set of AppModule sources, read and written by SectionManager through AppModule.toFlags
     * and fromFlags.
     */
    int sourceFlags;

    /**
     * The parent stays null until realmSet$parentDetailPage is called.
     */
    public Section() {
        this(null);
    }

    public Section(DetailPage detailPage) {
        this.realmSet$parentDetailPage(detailPage);
    }

    @Override
    public void realmSet$sectionId(String id) {
        this.sectionId = id;
    }

    @Override
    public String realmGet$sectionId() {
        return this.sectionId;
    }

    @Override
    public String getId() {
        return this.realmGet$sectionId();
    }

    @Override
    public DetailPage realmGet$parentDetailPage() {
        return parentDetailPage;
    }

    @Override
    public void realmSet$parentDetailPage(DetailPage detailPage) {
        this.parentDetailPage = detailPage;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public RealmList realmGet$sectionParts() {
        return this.sectionParts;
    }

    @Override
    public void realmSet$sectionParts(RealmList sectionParts) {
        this.sectionParts = sectionParts;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public int realmGet$sourceFlags() {
        return this.sourceFlags;
    }

    @Override
    public void realmSet$sourceFlags(int uids) {
        this.sourceFlags = uids;
    }

    @Override
    public boolean realmGet$confirmed() {
        return this.confirmed;
    }

    @Override
    public void realmSet$confirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public String getTitle() {
        return title;
    }

    public RealmList<SectionPart> getSectionParts() {
        return sectionParts;
    }
}

package app.content2;

import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.tools.LinkType;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.b2_2;

/**
 * One entry of a Section. partType and action hold enum names as strings. The id is derived from
 * the parent section's id and position, so parentSection must be set before a save without an id.
 */
@SuppressWarnings("PMD")
public class SectionPart extends RealmObject implements Entity, b2_2 {

    String partId;
    String partType;
    public Section parentSection;
    public int position;
    @Nullable
    public String tag;
    @Nullable
    public String icon;
    @Nullable
    public String text;
    @Nullable
    public String caption;
    @Nullable
    public String hint;
    @Nullable
    String action;
    boolean confirmed;
    int sourceFlags;

    public SectionPart() {
    }

    /**
     * partType must be non-null, because its name() is stored.
     */
    public SectionPart(Section section, PartType partType) {
        this.x7(section);
        this.setPartType(partType);
    }

    @Override
    public void c(String id) {
        this.partId = id;
    }

    @Override
    public String b() {
        return this.partId;
    }

    @Override
    public String getId() {
        return this.b();
    }

    @Override
    public Section F6() {
        return parentSection;
    }

    @Override
    public void x7(Section section) {
        this.parentSection = section;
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
    public String p7() {
        return this.partType;
    }

    @Override
    public void C7(String partType) {
        this.partType = partType;
    }

    @Override
    public String H6() {
        return icon;
    }

    @Override
    public void m5(String icon) {
        this.icon = icon;
    }

    @Override
    public String q7() {
        return this.text;
    }

    @Override
    public void V8(String text) {
        this.text = text;
    }

    @Override
    public String G() {
        return caption;
    }

    @Override
    public void K(String caption) {
        this.caption = caption;
    }

    @Override
    public String t7() {
        return this.hint;
    }

    @Override
    public void p8(String hint) {
        this.hint = hint;
    }

    @Override
    public String P0() {
        return this.action;
    }

    @Override
    public void n1(String action) {
        this.action = action;
    }

    @Override
    public String m0() {
        return this.tag;
    }

    @Override
    public void M0(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean d() {
        return this.confirmed;
    }

    @Override
    public void a(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public enum PartType {
        BUTTON,
        ENTITY,
        OPTION
    }

    /**
     * Returns null when no action is stored. A name that matches no LinkType constant throws from
     * valueOf.
     */
    public LinkType getAction() {
        if (P0() == null) {
            return null;
        }
        return LinkType.valueOf(P0());
    }

    /**
     * Unlike getAction, a null partType is not checked first, so valueOf throws.
     */
    public PartType getPartType(){
        return PartType.valueOf(p7());
    }

    /**
     * action must be non-null. A stored action can only be cleared through n1(null).
     */
    public void setAction(LinkType action) {
        this.n1(action.name());
    }

    public void setPartType(PartType partType){
        this.C7(partType.name());
    }

    @Override
    public int e() {
        return sourceFlags;
    }

    @Override
    public void f(int uids) {
        this.sourceFlags = uids;
    }

    public String getText() {
        return text;
    }

    public String getCaption() {
        return caption;
    }

    public String getTag() {
        return tag;
    }

    /**
     * What a BUTTON part's action opens (a page id with parameters, a stand, ...): the part's hint,
     * the text field that no view shows.
     */
    public String getActionTarget() {
        return hint;
    }

    /** The stored action's name and its target under the names that the stand queries' paths read (sectionParts.actionTypeName, .actionParam). */
    public String getActionTypeName() {
        return action;
    }

    public String getActionParam() {
        return getActionTarget();
    }
}

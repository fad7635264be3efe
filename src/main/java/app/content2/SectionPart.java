/*
 * Stores one part of a Section as a Realm object. It holds its type, its parent link and position,
 * optional tag, icon, text, caption and hint strings, and an optional action name. It also carries
 * the confirmed flag and source bit flags kept by SectionPartManager. The part type and the action
 * are stored as enum names, and the typed getters and setters turn them back into PartType and
 * LinkType. The last getters expose the hint and the raw action under further names.
 */
package app.content2;

import androidx.annotation.Nullable;

import de.elmenex.messeapp.core.tools.LinkType;

import app.model.Entity;

import io.realm.RealmObject;
import io.realm.app_content2_SectionPartRealmProxyInterface;

@SuppressWarnings("PMD")
public class SectionPart extends RealmObject implements Entity, app_content2_SectionPartRealmProxyInterface {

    /**
     * The constructors leave this null; SectionPartManager.assignId fills it from the parent
     * section's id and the position.
     */
    String partId;
    /**
     * Holds a PartType name, which getPartType converts back to the enum.
     */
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
    /**
     * Holds a LinkType name or null; it is read and written through the accessors and the typed
     * getAction and setAction.
     */
    @Nullable
    String action;
    boolean confirmed;
    int sourceFlags;

    public SectionPart() {
    }

    /**
     * Only the parent and the type are set; position stays 0 until it is assigned, and it feeds
     * the id hash.
     */
    public SectionPart(Section section, PartType partType) {
        this.realmSet$parentSection(section);
        this.setPartType(partType);
    }

    @Override
    public void realmSet$partId(String id) {
        this.partId = id;
    }

    @Override
    public String realmGet$partId() {
        return this.partId;
    }

    @Override
    public String getId() {
        return this.realmGet$partId();
    }

    @Override
    public Section realmGet$parentSection() {
        return parentSection;
    }

    @Override
    public void realmSet$parentSection(Section section) {
        this.parentSection = section;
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
    public String realmGet$partType() {
        return this.partType;
    }

    @Override
    public void realmSet$partType(String partType) {
        this.partType = partType;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public String realmGet$text() {
        return this.text;
    }

    @Override
    public void realmSet$text(String text) {
        this.text = text;
    }

    @Override
    public String realmGet$caption() {
        return caption;
    }

    @Override
    public void realmSet$caption(String caption) {
        this.caption = caption;
    }

    @Override
    public String realmGet$hint() {
        return this.hint;
    }

    @Override
    public void realmSet$hint(String hint) {
        this.hint = hint;
    }

    @Override
    public String realmGet$action() {
        return this.action;
    }

    @Override
    public void realmSet$action(String action) {
        this.action = action;
    }

    @Override
    public String realmGet$tag() {
        return this.tag;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
    }

    @Override
    public boolean realmGet$confirmed() {
        return this.confirmed;
    }

    @Override
    public void realmSet$confirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public enum PartType {
        BUTTON,
        ENTITY,
        OPTION
    }

    public LinkType getAction() {
        // A null action yields null before valueOf, which would throw on a null name.
        if (realmGet$action() == null) {
            return null;
        }
        // A stored name that is not a LinkType constant makes valueOf throw
        // IllegalArgumentException.
        return LinkType.valueOf(realmGet$action());
    }

    public PartType getPartType(){
        // A missing or unknown type name makes valueOf throw, so the part needs a type set before
        // this is called.
        return PartType.valueOf(realmGet$partType());
    }

    /**
     * action must be non-null. A stored action can only be cleared through realmSet$action(null).
     */
    public void setAction(LinkType action) {
        this.realmSet$action(action.name());
    }

    public void setPartType(PartType partType){
        this.realmSet$partType(partType.name());
    }

    @Override
    public int realmGet$sourceFlags() {
        return sourceFlags;
    }

    @Override
    public void realmSet$sourceFlags(int uids) {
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
        // Returns the raw stored string, so it is null exactly when getAction returns null.
        return action;
    }

    public String getActionParam() {
        // Gives the same value as getActionTarget, which is the hint.
        return getActionTarget();
    }
}

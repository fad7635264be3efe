/*
 * Section subclass tagged with the TITLE section type, adding nothing else.
 */
package app.listfields;

public final class TitleField extends Section {

    public TitleField() {
        super(Section.SectionType.TITLE);
    }
}

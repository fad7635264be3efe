/*
 * Section subclass tagged with the NOTES section type, adding nothing else.
 */
package app.listfields;

public final class NotesField extends Section {

    public NotesField() {
        super(Section.SectionType.NOTES);
    }
}

/*
 * Section subclass tagged with the DATE section type, adding nothing else.
 */
package app.listfields;

public final class DateField extends Section {

    public DateField() {
        super(Section.SectionType.DATE);
    }
}

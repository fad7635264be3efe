/*
 * Section subclass tagged with the INFO section type, adding nothing else.
 */
package app.listfields;

public final class InfoField extends Section {

    public InfoField() {
        super(Section.SectionType.INFO);
    }
}

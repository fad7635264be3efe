/*
 * Section subclass tagged with the CONTACT section type, adding nothing else.
 */
package app.listfields;

public final class ContactField extends Section {

    public ContactField() {
        super(Section.SectionType.CONTACT);
    }
}

/*
 * Section subclass tagged with the COMPANY section type, adding nothing else.
 */
package app.listfields;

public final class CompanyField extends Section {

    public CompanyField() {
        super(Section.SectionType.COMPANY);
    }
}

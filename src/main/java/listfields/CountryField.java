package listfields;

import app.listfields.Section;

/**
 * List field of type COUNTRY; all behaviour comes from Section itself.
 */
public final class CountryField extends Section {

    public CountryField() {
        super(Section.SectionType.COUNTRY);
    }
}

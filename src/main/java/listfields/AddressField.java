package listfields;

import app.listfields.Section;

/**
 * List field of type ADDRESS; all behaviour comes from Section itself.
 */
public final class AddressField extends Section {

    public AddressField() {
        super(Section.SectionType.ADDRESS);
    }
}

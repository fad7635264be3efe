package listfields;

import app.listfields.Section;

/**
 * List field of type EXHIBITOR; all behaviour comes from Section itself.
 */
public final class ExhibitorField extends Section {

    public ExhibitorField() {
        super(Section.SectionType.EXHIBITOR);
    }
}

package listfields;

import app.listfields.Section;

/**
 * List field of type DESCRIPTION; all behaviour comes from Section itself.
 */
public final class DescriptionField extends Section {

    public DescriptionField() {
        super(Section.SectionType.DESCRIPTION);
    }
}

package listfields;

import app.listfields.Section;

/**
 * List field of type DIVIDER; all behaviour comes from Section itself.
 */
public final class DividerField extends Section {

    public DividerField() {
        super(Section.SectionType.DIVIDER);
    }
}

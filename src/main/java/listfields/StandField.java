package listfields;

import app.listfields.Section;

/**
 * List field of type STAND; all behaviour comes from Section itself.
 */
public final class StandField extends Section {

    public StandField() {
        super(Section.SectionType.STAND);
    }
}

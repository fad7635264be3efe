package listfields;

import app.listfields.Section;

/**
 * List field of type TIME; all behaviour comes from Section itself.
 */
public final class TimeField extends Section {

    public TimeField() {
        super(Section.SectionType.TIME);
    }
}

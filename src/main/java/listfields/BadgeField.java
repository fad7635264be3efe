package listfields;

import app.listfields.Section;

/**
 * List field of type BADGE; all behaviour comes from Section itself.
 */
public final class BadgeField extends Section {

    public BadgeField() {
        super(Section.SectionType.BADGE);
    }
}

package listfields;

import app.listfields.Section;

/**
 * List field of type EMAIL; all behaviour comes from Section itself.
 */
public final class EmailField extends Section {

    public EmailField() {
        super(Section.SectionType.EMAIL);
    }
}

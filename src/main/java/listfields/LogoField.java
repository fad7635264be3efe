package listfields;

import app.listfields.Section;

/**
 * List field of type LOGO; all behaviour comes from Section itself.
 */
public final class LogoField extends Section {

    public LogoField() {
        super(Section.SectionType.LOGO);
    }
}

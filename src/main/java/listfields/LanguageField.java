package listfields;

import app.listfields.Section;

/**
 * List field of type LANGUAGE; all behaviour comes from Section itself.
 */
public final class LanguageField extends Section {

    public LanguageField() {
        super(Section.SectionType.LANGUAGE);
    }
}

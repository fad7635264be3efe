package listfields;

import app.listfields.Section;

/**
 * List field of type TYPE; all behaviour comes from Section itself.
 */
public final class TypeField extends Section {

    public TypeField() {
        super(Section.SectionType.TYPE);
    }
}

package listfields;

import app.listfields.Section;

/**
 * List field of type SUBTITLE; all behaviour comes from Section itself.
 */
public final class SubtitleField extends Section {

    public SubtitleField() {
        super(Section.SectionType.SUBTITLE);
    }
}

package listfields;

import app.listfields.Section;

/**
 * List field of type JOB_TITLE; all behaviour comes from Section itself.
 */
public final class JobTitleField extends Section {

    public JobTitleField() {
        super(Section.SectionType.JOB_TITLE);
    }
}

package listfields;

import app.listfields.Section;

/**
 * List field of type WEBSITE; all behaviour comes from Section itself.
 */
public final class WebsiteField extends Section {

    public WebsiteField() {
        super(Section.SectionType.WEBSITE);
    }
}

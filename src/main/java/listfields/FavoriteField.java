package listfields;

import app.listfields.Section;

/**
 * List field of type FAVORITE; all behaviour comes from Section itself.
 */
public final class FavoriteField extends Section {

    public FavoriteField() {
        super(Section.SectionType.FAVORITE);
    }
}

package listfields;

import app.detail3.ViewTypeProvider;
import app.listfields.Section;

/**
 * List field of type PERSONS. The count of persons shown doubles as the view type.
 */
public final class PersonsField extends Section implements ViewTypeProvider {

    private final int count;

    public PersonsField(int count) {
        super(Section.SectionType.PERSONS);
        this.count = count;
    }

    @Override
    public int getViewType() {
        return count;
    }
}

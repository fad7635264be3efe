package listfields;

import app.detail3.ViewTypeProvider;
import app.listfields.Section;

/**
 * List field of type CATEGORY. The count of categories shown doubles as the view type; the
 * default gives 3.
 */
public final class CategoryField extends Section implements ViewTypeProvider {

    private final int count;

    public CategoryField() {
        this(3);
    }

    public CategoryField(int count) {
        super(Section.SectionType.CATEGORY);
        this.count = count;
    }

    @Override
    public int getViewType() {
        return count;
    }
}

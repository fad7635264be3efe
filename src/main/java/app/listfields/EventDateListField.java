/*
 * Section of type EVENTDATE_LIST that also reports the integer passed to its constructor as its
 * view type.
 */
package app.listfields;

import app.detail3.ViewTypeProvider;

public final class EventDateListField extends Section implements ViewTypeProvider {

    public EventDateListField(int viewLayoutId) {
        super(SectionType.EVENTDATE_LIST);
        this.eventDateId = viewLayoutId;
    }

    private final int eventDateId;

    @Override
    public int getViewType() {
        return eventDateId;
    }
}

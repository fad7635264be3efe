/*
 * Lists the events tied to the detail page's entity. A shared ScheduleItemBinder fills each row,
 * tapping a row opens the event's detail page, and the show-all target opens the dates of all
 * listed events.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.exhibitor.cells.ScheduleItemBinder;
import app.detail.DetailFragmentBase.DetailType;
import app.detail.EnumValueMapper;
import app.event.data.Event;
import app.list.BaseListFragment;
import app.listfields.EventListSection;
import app.listfields.Section;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.List;

public class EventListBlock extends BlockListPage<EventListSection, Event> implements ViewTreeObserver.OnGlobalLayoutListener
{
	public enum EventListField
	{
		ENTITY_NAME,
		EVENT

		;
	}

	/**
	 * Maps ENTITY_NAME to a String and EVENT to a List of Event.
	 */
	private final EnumValueMapper<EventListField, Object> fields;

	private TextView titleText;
	private TextView subtitleText;
	/**
	 * One binder instance serves all rows of this block.
	 */
	private ScheduleItemBinder binder;

	public EventListBlock(EnumValueMapper<EventListField, Object> fields)
	{
		this.fields = fields;
		binder = new ScheduleItemBinder(null);
	}

	@Override
	protected void onCellClick(View v, Event item)
	{
		getPageManager()
				.eventDetailPageItem()
				.setEventId(item.getId())
				.build()
				.showCurrentPage();
	}

	@Override
	protected int getCellLayoutId(Event item)
	{
		return R.layout.itemEvent;
	}

	/**
	 * Opens the dates of the events this block holds, titled with the section title and
	 * the entity name.
	 */
	@Override
	protected BaseListFragment<?> getShowAllTarget()
	{
		String entityName = getValue(fields, EventListField.ENTITY_NAME);
		String currentTitle = getSectionTitle(contentType);
		return getPageManager()
				.eventDatesListPageItem()
				.setEventIds(eventIds(getItems()))
				.withTitle(currentTitle, entityName)
				.build();
	}

	/** The ids of the events this block holds: the list shows their dates. */
	private static String[] eventIds(List<Event> events)
	{
		// A null event list yields an empty id array instead of failing.
		final String[] ids = new String[events == null ? 0 : events.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = events.get(i).getId();
		}
		return ids;
	}

	@Override
	protected String getSectionTitle(DetailType detailType)
	{
		// The string key is resolved per page type.
		return CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_events", detailType));
	}

	@Override
	public Section.SectionType getBlockType()
	{
		return Section.SectionType.EVENT_LIST;
	}

	@Override
	protected List<Event> getItems()
	{
		List<Event> items = getValue(fields, EventListField.EVENT);
		return items;
	}

	@Override
	public void onGlobalLayout()
	{
		titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		// Caps the subtitle at one line when title and subtitle need more than three lines, e.g. 2
		// plus 2 makes 4.
		int available = 3;
		int used = titleText.getLineCount() + subtitleText.getLineCount();
		if (used > available)
		{
			subtitleText.setMaxLines(1);
		}
	}

	@Override
	protected void bindCell(View view, Event item)
	{
		// Row content is left entirely to the shared binder.
		binder.bind(view, item);
	}
}

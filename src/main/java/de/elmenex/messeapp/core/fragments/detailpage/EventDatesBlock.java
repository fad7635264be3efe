/*
 * Lists the event dates tied to the detail page's entity as tappable cells. getItems reads the
 * list from the field mapper. bindCell fills one row with the title, the event subtitle, the date,
 * the start and end time, and a favourite badge; the time is drawn as a pie or written as text,
 * depending on the configured schedule style. Tapping a row opens that date's detail page. The
 * show-all target opens the event-date list, narrowed to the page's entity and labelled with the
 * section title and entity name. After layout, each row caps its subtitle at one line when title
 * and subtitle need more than three lines together.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.contacts.DateTextFormatter;
import app.contacts.TextFormatter;
import app.detail.DetailFragmentBase.DetailType;
import app.detail.EnumValueMapper;
import app.event.data.EventDate;
import app.eventdate.EventListBuilder;
import app.list.BaseListFragment;
import app.listfields.EventDateListField;
import app.listfields.Section;
import app.realm2.RealmUtils;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;
import de.elmenex.messeapp.core.view.PieView;

import java.util.List;

public class EventDatesBlock extends BlockListPage<EventDateListField, EventDate> implements ViewTreeObserver.OnGlobalLayoutListener
{
	public enum EventDatesField
	{
		ENTITY_NAME,
		EVENT_DATE_LIST

		;
	}

	/**
	 * Maps ENTITY_NAME to a String and EVENT_DATE_LIST to a List of EventDate; the casts happen at
	 * the getValue call sites.
	 */
	private final EnumValueMapper<EventDatesField, Object> fields;

	/**
	 * Point to the most recently bound row's views; per-row listeners put their own pair back
	 * before the line check.
	 */
	private TextView titleText;
	private TextView subtitleText;

	public EventDatesBlock(EnumValueMapper<EventDatesField, Object> fields)
	{
		this.fields = fields;
	}

	private void addBadges(EventDate eventdate, BadgesLayout badgesLayout)
	{
		// Only favourites get a badge; the favourite ids come from the app component.
		if (RealmUtils.isFavorited(App.component.getFavoriteIds(), eventdate))
		{
			// The same colour tints the icon and its border.
			int size = CoreUtils.getColorResource(R.color.badgeSize);
			badgesLayout.addIconBadge(R.drawable.badgeFavorite, size, size);
		}
	}

	@Override
	protected void onCellClick(View v, EventDate item)
	{
		// Opens the detail page of the tapped date by its id.
		getPageManager()
				.eventDateDetailPageItem()
				.setEventDateId(item.getId())
				.build()
				.showCurrentPage();
	}

	@Override
	protected int getCellLayoutId(EventDate item)
	{
		return R.layout.itemEventDate;
	}

	@Override
	protected BaseListFragment<?> getShowAllTarget()
	{
		// Title and entity name label the list, and forEntity picks the filter from the page type.
		String entityName = getValue(fields, EventDatesField.ENTITY_NAME);
		String currentTitle = getSectionTitle(contentType);
		return forEntity(getPageManager()
				.eventDatesListPageItem())
				.withTitle(currentTitle, entityName)
				.build();
	}

	/**
	 * Narrows the event-date list to this page's entity: an exhibitor's or an event's dates through
	 * the list's id filters; for other entities (a person ...), which the list has no filter for,
	 * to the dates this block holds.
	 */
	private EventListBuilder forEntity(EventListBuilder builder)
	{
		if (contentType == DetailType.EXHIBITOR)
		{
			return builder.setExhibitorIds(entityId);
		}
		if (contentType == DetailType.EVENT)
		{
			return builder.setEventIds(entityId);
		}
		// For other page types this block's own date ids are collected; a null list gives an empty
		// array, and two dates give a two-element array for the realmId query.
		final List<EventDate> items = getItems();
		final String[] ids = new String[items == null ? 0 : items.size()];
		for (int i = 0; i < ids.length; i++)
		{
			ids[i] = items.get(i).getId();
		}
		return builder.setConsumers(query -> query.in("realmId", ids));
	}

	@Override
	protected String getSectionTitle(DetailType detailType)
	{
		// The string key is resolved per page type.
		return CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_list_eventdates", detailType));
	}

	@Override
	public Section.SectionType getBlockType()
	{
		return Section.SectionType.EVENTDATE_LIST;
	}

	@Override
	protected List<EventDate> getItems()
	{
		List<EventDate> items = getValue(fields, EventDatesField.EVENT_DATE_LIST);
		return items;
	}

	@Override
	public void onGlobalLayout()
	{
		// Removing the listener first makes the check run once.
		titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		// A row fits three lines in total: a 2-line title plus a 2-line subtitle make 4, so the
		// subtitle drops to 1 line; 1 plus 2 keeps it.
		int available = 3;
		int used = titleText.getLineCount() + subtitleText.getLineCount();
		if (used > available)
		{
			subtitleText.setMaxLines(1);
		}
	}

	@Override
	protected void bindCell(View view, EventDate item)
	{
		titleText = (TextView) view.findViewById(R.id.itemTitle);
		subtitleText = (TextView) view.findViewById(R.id.itemSubtitle);
		TextView dateText = view.findViewById(R.id.itemDate);
		PieView pieView = view.findViewById(R.id.itemPie);
		TextView timeText = view.findViewById(R.id.itemTime);
		TextView durationText = view.findViewById(R.id.itemDuration);
		TextView rangeText = view.findViewById(R.id.itemRange);
		BadgesLayout badgesLayout = view.findViewById(R.id.itemBadges);

		titleText.setText(item.getDisplayTitle());

		// Without a linked event the subtitle is hidden and contributes no lines.
		if (item.getEvent() != null)
		{
			subtitleText.setVisibility(View.VISIBLE);
			subtitleText.setText(item.getEvent().getDisplayTitle());
		}
		else
		{
			subtitleText.setVisibility(View.GONE);
		}

		dateText.setVisibility(View.VISIBLE);
		dateText.setText(DateTextFormatter.formatDate(item.getDate(), false));
		DateTextFormatter.formatDate(item.getDate(), false);

		// PIE style shows the pie plus a range text, with a fixed label for all-day dates. Any
		// other style shows the start time, and only TEXT_START_TIME_AND_DURATION adds the
		// duration.
		if (AppConfig.getInstance().scheduleStyle == AppConfig.ScheduleStyle.PIE)
		{
			timeText.setVisibility(View.GONE);
			pieView.setVisibility(View.VISIBLE);
			pieView.setTimeRange(item.getStartDate(), item.getEndDate());

			if (item.isAllDay())
			{
				rangeText.setText(R.string.allDay);
				rangeText.setVisibility(View.VISIBLE);
			}
			else
			{
				CoreUtils.setTextOrHide(CoreUtils.formatDateRange(item.getStartDate(), item.getEndDate()), rangeText);
			}
		}
		else
		{
			timeText.setVisibility(View.VISIBLE);
			pieView.setVisibility(View.GONE);
			timeText.setText(TextFormatter.instance.formatStartTime(item));
			if (AppConfig.getInstance().scheduleStyle == AppConfig.ScheduleStyle.TEXT_START_TIME_AND_DURATION)
				durationText.setText(TextFormatter.instance.formatDuration(item));
		}

		addBadges(item, badgesLayout);

		// titleText and subtitleText are overwritten by each later row, so this row's views are
		// captured and written back into the fields just before the shared check runs.
		final TextView rowTitle = titleText;
		final TextView rowSubtitle = subtitleText;
		titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				rowTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				titleText = rowTitle;
				subtitleText = rowSubtitle;
				EventDatesBlock.this.onGlobalLayout();
			}
		});
	}
}

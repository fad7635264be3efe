/*
 * Draws one day's timeline as a grid of location rows against time columns, with a time header, a
 * location label column and optional section markers for favorites, other and unlocated rows.
 * onCreate loads TimelineData from the Bundle written by the container, onCreateView reads sizes
 * and registers scroll listeners, and onResume reloads the data and calls rebuildLayout.
 * Appointment views are created lazily: the scroll listeners turn scroll offsets into visible row
 * and minute ranges, remove views outside them and add views inside, tracked in entryViews. Scroll
 * positions are saved on pause, click and menu use, restored after a rebuild and then reset to -1.
 */
package de.elmenex.messeapp.core.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.ActionModeCallback;
import app.content.BasePageFragment;
import app.contacts.DateTextFormatter;
import app.widget.ScrollSyncGroup;
import scroll.ScrollSyncable;
import app2.R;

import de.elmenex.messeapp.core.timeline.TimelineData.LocationColumn;
import de.elmenex.messeapp.core.timeline.TimelineData.TimelineSlot;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineFragment extends BasePageFragment implements View.OnClickListener {

	private Button toggleButton;
	private HorizontalScrollView headerScroll;
	private ScrollView verticalScroll;
	private HorizontalScrollView horizontalScroll;

	private LayoutInflater layoutInflater;
	private TimelineData timeline;
	private ActionModeCallback optionsHandler;
	/**
	 * Slot whose detail page was opened by a click; onResume toggles its favorite state instead of
	 * reloading all data.
	 */
	private TimelineSlot pendingEntry;

	/**
	 * Pixel sizes, all read from dimension resources in onCreateView before any layout is built.
	 */
	private int rowHeight, altItemHeight;
	private int columnWidth, altColumnWidth;
	private int labelWidth;
	/**
	 * Horizontal pixels per minute, recomputed by rebuildLayout from the current mode's column
	 * width.
	 */
	private double pixelsPerMinute;
	private int itemHeight;
	private int spacing;

	/**
	 * Section strips in the appointment area, raised above the now indicator once it is added;
	 * null until a rebuild creates them.
	 */
	private View startMarker, middleMarker, endMarker;

	/**
	 * Minutes covered by one header column.
	 */
	private int minutesPerStep = 15;
	/**
	 * In day mode rows run down and time runs across; otherwise the listeners swap which scroll
	 * axis maps to rows and which to minutes.
	 */
	private boolean dayMode = true;

	/**
	 * Extra minutes and rows beyond the visible ranges in which appointment views are still kept
	 * or created, so views just off screen already exist.
	 */
	private int minuteMargin = 15;
	private int rowMargin = 1;

	/**
	 * Visible ranges set by the scroll listeners: rows are timeline column indices and minutes are
	 * absolute minutes of the day.
	 */
	private int visibleStartMinute = 0, visibleEndMinute = 0;
	private int visibleStartRow = 0, visibleEndRow = 0;

	/**
	 * Maps each appointment view to its slot; the slot also holds the view through attachView, and
	 * both links are cleared together.
	 */
	private Map<View, TimelineSlot> entryViews = new HashMap<>();

	/**
	 * Number of section markers, counted by addMarker and used to size the stretch view and the
	 * now indicator.
	 */
	private int headerRowCount = 0;

	/**
	 * Scroll offsets in pixels; -1 means no position is saved.
	 */
	private int savedScrollX = -1, savedScrollY = -1;

	/**
	 * Clears all three layouts and detaches every slot from its old view. It then adds markers,
	 * header labels, location labels and an invisible stretch view, and finally posts scroll
	 * restoration, a refresh of the visible entries and the now indicator. Posting to the
	 * container defers these until after layout, when the scroll views report real sizes.
	 */
	private void rebuildLayout(View container) {
		RelativeLayout headerLayout = container.findViewById(R.id.timeHeaderLayout),
				labelLayout = container.findViewById(R.id.locationLabelLayout),
				appLayout = container.findViewById(R.id.appointmentLayout);

		headerLayout.removeAllViews();
		labelLayout.removeAllViews();
		appLayout.removeAllViews();

		for (TimelineSlot entry : entryViews.values()) {
			entry.attachView(null);
		}

		entryViews.clear();
		headerRowCount = 0;

		int actualWidth = dayMode ? columnWidth : altColumnWidth;
		// Example: in day mode with a 100 px column, 4 px spacing and 15 minute steps, one minute
		// is 104 / 15, about 6.93 px.
		pixelsPerMinute = (double) (actualWidth + spacing) / minutesPerStep;

		int labelLineHeight = (int) getResources().getDimension(R.dimen.sectionLabelHeight);

		// The favorites marker sits at the top, and the others marker sits below the favorite
		// rows: one label line plus one row pitch per favorite column.
		if (timeline.hasFavorites()) {
			startMarker = addMarker(labelLayout, appLayout, 0, R.string.timelineFavorites);
			middleMarker = addMarker(labelLayout, appLayout,
					labelLineHeight + timeline.countFavoriteColumns() * (rowHeight + spacing),
					R.string.timelineOthers);
		}

		if (timeline.hasUnlocated()) {
			// The unlocated marker is placed two label lines down when favorite markers exist,
			// plus a row pitch for every column but the last, so it sits just above the last row.
			endMarker = addMarker(labelLayout, appLayout,
					labelLineHeight * (timeline.hasFavorites() ? 2 : 0)
							+ (timeline.getColumnCount() - 1) * (rowHeight + spacing),
					R.string.timelineUnlocated);
		}

		// An empty cell before the time labels, with the label column's width.
		TextView startLabel = (TextView) layoutInflater.inflate(R.layout.timeLabel, null);
		startLabel.setText("");

		RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
				labelWidth - spacing, itemHeight);
		headerLayout.addView(startLabel, startParams);

		int subLabelHeight = (int) getResources().getDimension(R.dimen.labelWidth);

		int index = 0;

		// One header label per step from start to end, end excluded; for example start 540 and end
		// 600 with 15 minute steps give 09:00, 09:15, 09:30 and 09:45.
		for (int minutes = timeline.getStartMinutes(); minutes < timeline.getEndMinutes();
			 minutes += minutesPerStep) {
			TextView label = (TextView) layoutInflater.inflate(R.layout.timeLabel, null);
			label.setText(formatMinutes(minutes));

			int leftMargin = (columnWidth + spacing) * index;
			int topMargin = 0;

			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(columnWidth,
					itemHeight);

			// Each label is shifted right by the size read from the labelWidth dimension.
			labelParams.leftMargin = leftMargin + subLabelHeight;
			labelParams.topMargin = topMargin;

			headerLayout.addView(label, labelParams);

			index++;
		}

		int row = 0;

		for (LocationColumn column : timeline.getColumns()) {
			View button = layoutInflater.inflate(R.layout.locationRow, null);
			int labelId = R.id.locationLabel;

			TextView buttonText = button.findViewById(labelId)
					.findViewById(labelId);

			buttonText.setText(column.getLocationName());

			// Rows are pushed down past the markers above them: favorite columns by one label
			// line, other columns by two when favorites exist, and unlocated rows by one line
			// more.
			int topMargin = labelLineHeight * (column.hasFavorites() ? 1 : timeline.hasFavorites() ? 2 : 0)
					+ (column.isUnlocated() ? labelLineHeight : 0);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					labelWidth, rowHeight + spacing);

			params.leftMargin = 0;
			params.topMargin = topMargin + row * (rowHeight + spacing);

			labelLayout.addView(button, params);

			row++;
		}

		// invisible item in the bottom right corner that stretches the content area
		int width = 50, height = 50;
		// The stretch view's bottom-right corner lands at the full time span and at the full
		// height of markers and rows, so the scroll area covers the whole grid even before any
		// appointment is added.
		int leftMargin = (int) (timeline.getSpanMinutes() * pixelsPerMinute),
				topMargin = labelLineHeight * headerRowCount
						+ timeline.getColumnCount() * (rowHeight + spacing);

		RelativeLayout.LayoutParams nowParams = new RelativeLayout.LayoutParams(width, height);
		nowParams.leftMargin = leftMargin - width;
		nowParams.topMargin = topMargin - height;

		LinearLayout nowLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.appointmentItem, null);
		nowLayout.setVisibility(View.INVISIBLE);

		appLayout.addView(nowLayout, nowParams);

		// Restore, refresh and now indicator are posted in this order and run in that order after
		// layout.
		postRestoreScroll(container);

		container.post(() -> refreshScrollState(container));

		scheduleScrollToNow(container, appLayout);
	}

	/**
	 * Inflates one appointment view, positions it by start minute and row, and links it to its
	 * slot in both directions. Width is duration times pixelsPerMinute: at 6.93 px per minute a 30
	 * minute entry is about 207 px wide, and one starting 60 minutes after the timeline start sits
	 * about 415 px from the left.
	 */
	private void addEntryView(RelativeLayout layout, TimelineSlot entry, int row,
							  int topOffset) {
		LinearLayout entryLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.appointmentItem, null);

		View color = entryLayout.findViewById(R.id.appointmentColor);
		TextView title = entryLayout.findViewById(R.id.appointmentTitle),
				desc = entryLayout.findViewById(R.id.appointmentDescription);

		final ImageView star = entryLayout.findViewById(R.id.favoriteIcon);

		title.setText(entry.getTitle());

		// A null or empty description hides its text view, leaving only the title.
		if (entry.getDescription() != null && !entry.getDescription().isEmpty()) {
			desc.setText(entry.getDescription());
		} else {
			desc.setVisibility(View.GONE);
		}

		// Favorites get the star and the favorite color on the color strip; other entries keep the
		// layout's default color.
		if (entry.isFavorite()) {
			star.setVisibility(View.VISIBLE);
			color.setBackgroundColor(getResources().getColor(R.color.favoriteBackground));
		} else {
			star.setVisibility(View.GONE);
		}

		int width = (int) (entry.getDuration() * pixelsPerMinute), height = rowHeight;
		int leftMargin = (int) (((entry.getStartMinute()) - timeline.getStartMinutes()) * pixelsPerMinute),
				topMargin = row * (spacing + rowHeight) + topOffset;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

		params.leftMargin = leftMargin;
		params.topMargin = topMargin;

		entryLayout.setOnClickListener(this);

		entryViews.put(entryLayout, entry);
		entry.attachView(entryLayout);

		// Inserted at index 0 so markers and the now indicator stay drawn above appointments.
		layout.addView(entryLayout, 0, params);
	}

	/**
	 * Asks the data for appointments in the visible rows and minutes widened by the margins,
	 * grouped by column index, and adds a view for each. The top offset repeats rebuildLayout's
	 * marker spacing so entries line up with their location labels.
	 */
	private void addVisibleEntries(View container) {
		Map<Integer, List<TimelineSlot>> appsPerColumn =
				timeline.getAppointmentsByColumn(visibleStartRow - rowMargin,
				visibleEndRow + rowMargin, visibleStartMinute - minuteMargin,
						visibleEndMinute + minuteMargin);

		RelativeLayout layout = container.findViewById(R.id.appointmentLayout);
		int lineHeight = (int) getResources().getDimension(R.dimen.sectionLabelHeight);

		for (Map.Entry<Integer, List<TimelineSlot>> set : appsPerColumn.entrySet()) {
			int column = set.getKey();

			for (TimelineSlot entry : set.getValue()) {
				int topOffset = 0;

				// Column indices below the favorite count sit under one marker line, the rest
				// under two.
				if (timeline.hasFavorites())
					topOffset = lineHeight * (column < timeline.countFavoriteColumns() ?
							1 : 2);

				if (entry.isUnlocated())
					topOffset += lineHeight;

				addEntryView(layout, entry, column, topOffset);
			}
		}
	}

	/**
	 * Adds a marker to both panes at the same top margin: a text label in the location column and
	 * an empty strip as wide as the whole time span in the appointment area. Returns the strip and
	 * counts it in headerRowCount.
	 */
	private View addMarker(RelativeLayout labelLayout, RelativeLayout appLayout, int topMargin,
						   int textRes) {
		int lineHeight = (int) getResources().getDimension(R.dimen.sectionLabelHeight);

		TextView textLabel = (TextView) layoutInflater.inflate(
				R.layout.sectionLabel, null);
		textLabel.setText(getResources().getText(textRes));

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
				labelWidth, lineHeight - spacing);
		labelParams.topMargin = topMargin;

		labelLayout.addView(textLabel, labelParams);

		textLabel = (TextView) layoutInflater.inflate(R.layout.sectionLabel, null);
		textLabel.setText("");

		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				(int) (timeline.getSpanMinutes() * pixelsPerMinute), lineHeight - spacing);
		lineParams.topMargin = topMargin;

		appLayout.addView(textLabel, lineParams);

		headerRowCount++;

		return textLabel;
	}

	/**
	 * Shows the indicator only if the timeline's date is today's and the current minute
	 * lies strictly between start and end.
	 */
	private void scheduleScrollToNow(View container, final RelativeLayout appLayout) {
		final Calendar now = Calendar.getInstance(), day = Calendar.getInstance();
		day.setTime(timeline.getDate());

		// Minutes since midnight; 14:05 gives 845.
		final int minutes = now.get(Calendar.MINUTE) + now.get(Calendar.HOUR_OF_DAY) * 60;

		if (now.get(Calendar.YEAR) == day.get(Calendar.YEAR) &&
				now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) &&
				minutes > timeline.getStartMinutes() && minutes < timeline.getEndMinutes()) {
			final int lineHeight = (int) getResources().getDimension(
					R.dimen.sectionLabelHeight);

			// Copied now because onResume resets the field to -1 right after rebuildLayout
			// returns, before the posted indicator runs.
			final int scrollX = savedScrollX;

			container.post(() -> addNowIndicator(now, lineHeight, scrollX, appLayout));
		}
	}

	/**
	 * Formats minutes since midnight as zero-padded hours and minutes, for example 545 as 09:05.
	 * Hours are not wrapped, so 1500 gives 25:00.
	 */
	private String formatMinutes(int minutes) {
		int hour = minutes / 60, minute = minutes % 60;

		String fullTime = "";

		if (hour < 10) {
			fullTime += "0";
		}

		fullTime += hour;
		fullTime += ":";

		if (minute < 10) {
			fullTime += "0";
		}

		fullTime += minute;

		return fullTime;
	}

	/**
	 * Runs both listeners against the current offsets, so the visible ranges are computed before
	 * entries are added.
	 */
	private void refreshScrollState(View container) {
		verticalScrollListener.onScrollChanged();
		horizontalScrollListener.onScrollChanged();

		addVisibleEntries(container);
	}

	/**
	 * Adds a vertical line centred on the current minute, at least as tall as the vertical
	 * viewport. With start 540 at 6.93 px per minute, 14:05 lies 305 minutes in, about 2113 px,
	 * minus half the marker width.
	 */
	private void addNowIndicator(final Calendar now, int lineHeight, int savedScrollX,
								 final RelativeLayout appLayout) {
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int markerWidth = (int) getResources().getDimension(R.dimen.nowIndicatorWidth);

		int markerHeight = lineHeight * headerRowCount +
				timeline.getColumnCount() * (spacing + rowHeight);

		markerHeight = Math.max(markerHeight, verticalScroll.getHeight());

		int leftMargin = (int) ((minutes - timeline.getStartMinutes()) * pixelsPerMinute)
				- markerWidth / 2, topMargin = 0;

		// The grid and header are centred on the line only when no position was saved, so a
		// restored position is kept.
		if (savedScrollX == -1) {
			int width = horizontalScroll.getWidth() / 2;

			horizontalScroll.smoothScrollTo(leftMargin - width, 0);
			headerScroll.smoothScrollTo(leftMargin - width, 0);
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(markerWidth,
				markerHeight);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;

		RelativeLayout indicator = (RelativeLayout) layoutInflater.inflate(
				R.layout.nowIndicator, null);

		appLayout.addView(indicator, params);

		// Raises the section strips above the indicator just added.
		if (startMarker != null) {
			startMarker.bringToFront();
		}

		if (middleMarker != null) {
			middleMarker.bringToFront();
		}

		if (endMarker != null) {
			endMarker.bringToFront();
		}
	}

	/**
	 * Only positive offsets are applied, so -1 and 0 leave the current position.
	 */
	private void restoreScroll(int x, int y) {
		if (x > 0) {
			horizontalScroll.setScrollX(x);
		}

		if (y > 0) {
			verticalScroll.setScrollY(y);
		}
	}

	/**
	 * Clears the slot's link to the view, detaches the view from its parent and drops it from the
	 * map.
	 */
	private void removeEntryView(View view) {
		TimelineSlot entry = entryViews.get(view);

		if (entry != null)
			entry.attachView(null);

		ViewManager layout = (ViewManager) view.getParent();
		layout.removeView(view);

		entryViews.remove(view);
	}

	/**
	 * Removes views whose slot ends before the widened start minute, starts after the widened end
	 * minute, or belongs to a location outside the widened row range.
	 */
	private void removeInvisibleEntries() {
		Set<View> toRemove = new HashSet<>();
		Set<String> locationIds = timeline.getLocationIdsInRange(visibleStartRow - rowMargin,
				visibleEndRow + rowMargin);

		for (Map.Entry<View, TimelineSlot> entry : entryViews.entrySet()) {
			View view = entry.getKey();
			TimelineSlot item = entry.getValue();

			if (item.getEndMinute() < visibleStartMinute - minuteMargin ||
					item.getStartMinute() > visibleEndMinute + minuteMargin ||
					!locationIds.contains(item.getLocationId())) {
				// collected here and removed after the loop, since removal modifies the map
				toRemove.add(view);
			}
		}

		for (View view : toRemove) {
			removeEntryView(view);
		}
	}

	/**
	 * Posts the restore only if an offset is positive, so a first display starts at the top left.
	 */
	private void postRestoreScroll(View container) {
		final int x = savedScrollX, y = savedScrollY;

		if (x > 0|| y > 0) {
			container.post(() -> restoreScroll(x, y));
		}
	}

	/**
	 * Registers the header, vertical, horizontal and label scroll views in one ScrollSyncGroup.
	 */
	private void setUpScrollSync(View container) {
		ScrollSyncGroup horizontalScrollSync = new ScrollSyncGroup();
		horizontalScrollSync.add((ScrollSyncable) container.findViewById(R.id.timeHeaderScroll));
		horizontalScrollSync.add((ScrollSyncable) container.findViewById(R.id.verticalScroll));
		horizontalScrollSync.add((ScrollSyncable) container.findViewById(R.id.horizontalScroll));
		horizontalScrollSync.add((ScrollSyncable) container.findViewById(R.id.locationLabelScroll));
	}

	private VerticalScrollListener verticalScrollListener = new VerticalScrollListener();
	private HorizontalScrollListener horizontalScrollListener = new HorizontalScrollListener();

	private class VerticalScrollListener implements ViewTreeObserver.OnScrollChangedListener {

		@Override
		public void onScrollChanged() {
			// In day mode the vertical offset maps to rows by row pitch: scrollY 500 with 60 px
			// rows and 4 px spacing gives row 7. In the other mode it maps to minutes by the
			// alternate column pitch. Views outside the new ranges are removed before new ones are
			// added.
			int top = verticalScroll.getScrollY(),
					bottom = verticalScroll.getScrollY() + verticalScroll.getHeight();

			if (dayMode) {
				visibleStartRow = top / (rowHeight + spacing);
				visibleEndRow = bottom / (rowHeight + spacing);
			} else {
				visibleStartMinute = top * minutesPerStep / (altColumnWidth + spacing) + timeline.getStartMinutes();
				visibleEndMinute = bottom * minutesPerStep / (altColumnWidth + spacing) + timeline.getStartMinutes();
			}

			removeInvisibleEntries();

			// getView returns null after the view is destroyed, in which case only the removal
			// runs.
			final View container = getView();

			if (container != null) {
				addVisibleEntries(container);
			}
		}
	}

	private class HorizontalScrollListener implements ViewTreeObserver.OnScrollChangedListener {

		@Override
		public void onScrollChanged() {
			// In day mode the horizontal offset maps to minutes: scrollX 1040 with 104 px column
			// pitch and 15 minute steps is 150 minutes past the start. In the other mode it maps
			// to rows by the altItemHeight pitch.
			int left = horizontalScroll.getScrollX(),
					right = horizontalScroll.getScrollX() + horizontalScroll.getWidth();

			if (dayMode) {
				visibleStartMinute = left * minutesPerStep / (columnWidth + spacing) + timeline.getStartMinutes();
				visibleEndMinute = right * minutesPerStep / (columnWidth + spacing) + timeline.getStartMinutes();
			} else {
				visibleStartRow = left / (altItemHeight + spacing);
				visibleEndRow = right / (altItemHeight + spacing);
			}

			removeInvisibleEntries();

			final View container = getView();

			if (container != null) {
				addVisibleEntries(container);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		// The toggle button flips the mode and rebuilds at once. Any other clicked view is an
		// appointment: its slot and the scroll position are kept, the detail page opens with the
		// slot's category id, and the view is removed; onResume then handles the kept slot.
		if (view == toggleButton) {
			dayMode = !dayMode;

			rebuildLayout(getView());
		} else {
			pendingEntry = entryViews.get(view);

			savedScrollX = horizontalScroll.getScrollX();
			savedScrollY = verticalScroll.getScrollY();

			pageManager.eventDateDetailPageItem().setEventDateId(pendingEntry.getCategoryId()).build().open();

			removeEntryView(view);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// Reads the arguments written by TimelineContainerFragment.buildFragment. If TimelineData
		// throws SQLException, the stack trace is printed and timeline stays unset.
		Bundle args = getArguments();
		Date date = new Date(args.getLong("DATE"));
		String eventCategoryId = args.getString("EVENT_CAT_ID");
		String eventId = args.getString("EVENT_ID");
		String categoryId = args.getString("CAT_ID");

		try {
			timeline = new TimelineData(date, eventCategoryId, categoryId, eventId);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		layoutInflater = inflater;
		// Only inflates and measures here; the grid itself is filled by rebuildLayout from
		// onResume.
		View view = inflater.inflate(R.layout.timelineFragment,
				container, false);

		toggleButton = view.findViewById(R.id.toggleOrientationButton);
		ScrollView leftScroll = view.findViewById(R.id.locationLabelScroll);
		headerScroll = view.findViewById(R.id.timeHeaderScroll);
		verticalScroll = view.findViewById(R.id.verticalScroll);
		horizontalScroll = view.findViewById(R.id.horizontalScroll);

		columnWidth = (int) getResources().getDimension(R.dimen.columnWidth);
		altItemHeight = (int) getResources().getDimension(R.dimen.altItemHeight);
		rowHeight = (int) getResources().getDimension(R.dimen.rowHeight);
		altColumnWidth = (int) getResources().getDimension(R.dimen.altColumnWidth);
		spacing = (int) getResources().getDimension(R.dimen.spacing);
		itemHeight = (int) getResources().getDimension(R.dimen.itemHeight);
		labelWidth = (int) getResources().getDimension(R.dimen.labelWidth);

		getResources().getDimension(R.dimen.subLabelWidth);

		toggleButton.setOnClickListener(this);
		// Registers the listeners through the vertical and horizontal scroll views' tree
		// observers.
		verticalScroll.getViewTreeObserver().addOnScrollChangedListener(verticalScrollListener);
		horizontalScroll.getViewTreeObserver().addOnScrollChangedListener(horizontalScrollListener);

		setUpScrollSync(view);

		return view;
	}

	@Override
	public void onDestroyView() {
		// The view is already detached here, so its own observer is no longer the window's one
		// that holds the listeners.
		ViewTreeObserver observer = requireActivity().getWindow().getDecorView().getViewTreeObserver();
		observer.removeOnScrollChangedListener(verticalScrollListener);
		observer.removeOnScrollChangedListener(horizontalScrollListener);
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (optionsHandler != null) {
			// Positions are saved before the handler runs, since a handled item can open another
			// page.
			savedScrollX = horizontalScroll.getScrollX();
			savedScrollY = verticalScroll.getScrollY();

			if (optionsHandler.onOptionsItemSelected(item)) {
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved on pause so the rebuild on resume can restore them.
		savedScrollX = horizontalScroll.getScrollX();
		savedScrollY = verticalScroll.getScrollY();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Returning from a detail page toggles that entry's favorite by category id; otherwise all
		// data is reloaded. Either way the grid is rebuilt, and the saved positions are cleared
		// only after the posted restore has captured them.
		if (pendingEntry == null) {
			timeline.reload();
		} else {
			timeline.toggleFavorite(pendingEntry.getCategoryId());
			pendingEntry = null;
		}

		rebuildLayout(getView());

		savedScrollX = savedScrollY = -1;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected CharSequence getPageTitle() {
		// The page title is the timeline's date formatted by DateTextFormatter.
		return DateTextFormatter.formatDate(timeline.getDate(), false);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
}

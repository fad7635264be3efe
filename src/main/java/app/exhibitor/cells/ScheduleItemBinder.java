/*
 * Binds Event rows with the name, an optional location, a stacked date text, and a badge strip of
 * an exhibitor count plus category badges; openDetail opens the event's detail page. The date
 * format is fetched once in the constructor and reused for every row.
 */
package app.exhibitor.cells;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.PageManager;
import app.badge.CategoryRef;
import app.badge.RealmBaseModel;
import app.contacts.DateTextFormatter;
import app.event.data.Event;
import app.list.EmptyState;
import app.realm2.RealmUtils;
import app.util.DateRanges;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;

import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ScheduleItemBinder implements ItemBinder<Event> {

    private PageManager app;
    private DateFormat dateFormat;

    public ScheduleItemBinder(PageManager app) {
        this.app = app;
        this.dateFormat = DateTextFormatter.getDateFormat(true);
    }

    /**
     * Produces up to three lines: the start, "···" when DateRanges.daysBetween returns a non-empty list,
     * and the end when it differs from the start. A null start gives an empty list, and a null end
     * gives the start alone.
     */
    private List<String> buildDateLines(Event event) {
        final Date startDate = event.getStartDate();
        final Date endDate = event.getEndDate();
        final List<String> dates = new ArrayList<>();
        if (startDate == null) {
            // nothing to do here
        } else {
            dates.add(dateFormat.format(startDate));
            if (endDate != null) {
                // The dots appear whenever daysBetween returns a non-empty list, however many days
                // it holds. For example, a start and end on different days with a non-empty list
                // give three lines: start, dots, end.
                if (DateRanges.daysBetween(startDate, endDate).size() > 0) {
                    dates.add("···");
                }
                // Dates are compared as exact instants, so an end that differs only in time of day
                // still adds its own line.
                if (!startDate.equals(endDate)) {
                    dates.add(dateFormat.format(endDate));
                }
            }
        }
        return dates;
    }

    private void showCategoryBadges(final View root, final Event event) {
        final BadgesLayout badgesLayout = root.findViewById(R.id.badges);
        badgesLayout.removeAllViews();

        // The count badge is added whenever the exhibitor list exists, even with a count of zero,
        // and it comes before all category badges.
        if (event.getExhibitors() != null) {
            final int numberOfExhibitors = event.getExhibitors().size();
            final String exhibitorsText = CoreUtils.getPluralString(R.plurals.exhibitorCount, numberOfExhibitors);
            final int badgeColor = CoreUtils.getColorResource(R.color.badgeCount);
            badgesLayout.addTextBadge(exhibitorsText, badgeColor, badgeColor, 0);
        }

        final List<RealmBaseModel> primaryItems = new ArrayList<>();
        final List<RealmBaseModel> secondaryItems = new ArrayList<>();
        // Bindings are sorted by their category's orderKey before splitting, so each group keeps
        // that order. Inactive refs and categories without a badge are skipped.
        for (CategoryRef categoryRef : (RealmResults<CategoryRef>) event.getCategoryBindings().sort(RealmUtils.joinWithDots("category", "orderKey"))) {
            if (categoryRef.isActive()) {
                final RealmBaseModel item = categoryRef.getCategory().getBadge();
                if (item != null) {
                    switch (item.getType()) {
                        case PRIMARY:
                            primaryItems.add(item);
                            break;
                        case SECONDARY:
                            secondaryItems.add(item);
                            break;
                    }
                }
            }
        }
        // A primary badge with an attachment shows its image; one without an attachment shows its
        // subtitle as text, and all primary badges come before the secondary ones.
        for (RealmBaseModel item : primaryItems) {
            if (item.getAttachment() == null) {
                badgesLayout.addTextBadge(item.getSubtitle(), item.getPriority(), item.getLevel(), item.getGroupId());
            } else {
                badgesLayout.addImageBadge(item.getAttachment().getUrl(), item.getLevel(), item.getGroupId());
            }
        }
        for (RealmBaseModel item : secondaryItems) {
            badgesLayout.addTextBadge(item.getSubtitle(), item.getPriority(), item.getLevel(), item.getGroupId());
        }
        // hide layout if empty
        if (badgesLayout.getChildCount() == 0) {
            badgesLayout.setVisibility(View.GONE);
        } else {
            badgesLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setDateText(TextView textView, Event event) {
        final List<String> dates = buildDateLines(event);
        // Three lines (start, dots, end) get tighter 0.75 spacing. Fewer lines reset the spacing
        // to normal, because the view may be reused for another row.
        if (dates.size() >= 3) {
            textView.setLineSpacing(0f, 0.75f);
        } else {
            textView.setLineSpacing(0f, 1);
        }
        final String dateWithDots = CoreUtils.joinWithSeparator("\n", dates);
        textView.setText(dateWithDots);
    }

    @Override
    public int getLayoutId() {
        return R.layout.eventItem;
    }

    @Override
    @Nullable
    public EmptyState getItemHeader() {
        final EmptyState emptyState = EmptyState.create();
        emptyState.header.height = CoreUtils.getDimensionPixels(R.dimen.itemHeaderHeight);
        return emptyState;
    }

    public void bind(@NonNull final View view, final Event event) {
        final TextView titleView = view.findViewById(R.id.title);
        final TextView subtitleView = view.findViewById(R.id.subtitle);
        final TextView timeView = view.findViewById(R.id.time);

        titleView.setText(event.getName());
        // An event without a location hides the subtitle instead of leaving an empty line.
        if (event.getLocation() == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(event.getLocation().getName());
            subtitleView.setVisibility(View.VISIBLE);
        }

        setDateText(timeView, event);
        showCategoryBadges(view, event);
    }

    /**
     * Not called by bind. It opens the detail page for the event's id.
     */
    public void openDetail(@NonNull View view, Event event) {
        app.eventDetailPageItem().setEventId(event.getId()).build().open();
    }


}

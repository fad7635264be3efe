/*
 * Shows a list block of favorite sessions, one cell per item from SCHEDULED_DAYS. Each cell shows
 * a date and title, greyed when the date is before today, plus a badge counting other schedules on
 * that date. The block registers with the default EventBus in its constructor and unregisters in
 * close, so close must be called. Each DatePayload event re-runs setupViews, which refreshes the
 * counts and today's date. A cell click opens the topic day selection page filtered to the entity
 * id.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app2.R;

import app.contacts.DateTextFormatter;

import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;
import de.elmenex.messeapp.core.view.TimeAwareDateTextView;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import app.realm.FavoriteSession;

import app.match.event.DatePayload;

import app.action.PageItem;

import app.listfields.PlanningSection;
import app.listfields.Section;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlanningFragment extends BlockListPage<PlanningSection,FavoriteSession> {
  private EnumValueMapper<PlanningFragment.PlanningKey,Object> source;

  /**
   * Read from the mapper in setupViews before the superclass binds cells, since updateBadges looks
   * dates up in it.
   */
  private Map<Date,Long> scheduleCounts;

  /**
   * Refreshed on each setupViews so past-date colouring follows the current day.
   */
  private Date today;

  public PlanningFragment(EnumValueMapper<PlanningFragment.PlanningKey,Object> source) {
    this.source = source;
    EventBus.getDefault().register(this);
  }

  @Override
  protected void bindCell(View cellView, FavoriteSession favorite) {
    TimeAwareDateTextView dateText = cellView.findViewById(R.id.date);
    TextView titleText = cellView.findViewById(R.id.title);
    cellView.findViewById(R.id.indicator).setVisibility(View.GONE);
    @SuppressWarnings("unchecked")
    List<FavoriteSession>scheduledDays = (List)this.valueOr(this.source,PlanningFragment.PlanningKey.SCHEDULED_DAYS,Collections.emptyList());
    boolean isScheduled = scheduledDays.contains(favorite);
    CoreUtils.setTextOrHide(favorite.getTitle(),titleText);
    int dateColor; 
    // Only dates strictly before today count as past; a session dated today keeps the normal
    // colours.
    if (favorite.getDate().compareTo(this.today) < 0) { 
      dateColor = CoreUtils.getColorResource(R.color.pastText);
    } else {
      dateColor = CoreUtils.getColorResource(R.color.dateText);
    }

    int titleColor;
    if (favorite.getDate().compareTo(this.today) < 0) {
      titleColor = CoreUtils.getColorResource(R.color.pastText);
    } else {
      titleColor = CoreUtils.getColorResource(R.color.titleText);
    }

    dateText.setTextColor(dateColor);
    dateText.setDate(favorite.getDate());
    titleText.setTextColor(titleColor);
    this.updateBadges(cellView,favorite,isScheduled,titleColor);
  }

  /**
   * Old badges are removed first so a rebound cell does not collect extra ones. The count excludes
   * this session when it is scheduled. For example, a count of 3 with isScheduled gives a badge
   * for 2, a count of 1 gives none, and a date absent from the map gives none.
   */
  private void updateBadges(View cellView, FavoriteSession favorite, boolean isScheduled, int titleColor) {
    BadgesLayout badgeLayout = cellView.findViewById(R.id.badges);
    badgeLayout.removeAllViews();
    Long scheduleCount = this.scheduleCounts.get(favorite.getDate());
    if (scheduleCount != null) {
      long otherScheduleCount = scheduleCount - (long)(isScheduled ? 1 : 0);
      if (otherScheduleCount > 0L) {
        badgeLayout.addTextBadge(CoreUtils.getPluralString(R.plurals.scheduleCount,
                                            (int)otherScheduleCount),titleColor, titleColor, 0);
      }
    }
  }

  @Override
  protected PageItem getShowAllTarget() {
    return null;
  }

  @Override
  protected int getCellLayoutId(FavoriteSession item) {
    return R.layout.planningCell;
  }

  @Override
  protected void onCellClick(View cellView, FavoriteSession favorite) {
    // Without an entity id the click does nothing.
    String realmId = (String)this.getValue(this.source,PlanningFragment.PlanningKey.ENTITY_ID);
    if (realmId == null) {
      return;
    }

    this.getPageManager().topicDaySelectionPageItem().setTargetExhibitorIds(Collections.singleton(realmId)).build().showCurrentPage();
  }

  @Override
  protected String getSectionTitle(DetailFragmentBase.DetailType detailType) {
    return CoreUtils.getString(R.string.planningTitle);
  }

  @Override
  protected List<FavoriteSession> getItems() {
    // Falls back to an empty list when the mapper has no SCHEDULED_DAYS value.
    return (List)this.valueOr(this.source, PlanningFragment.PlanningKey.SCHEDULED_DAYS, Collections.emptyList());
  }

  @Override
  public Section.SectionType getBlockType() {
    return Section.SectionType.PLANNING;
  }

  @Override
  protected void updateShowAllText(TextView showAllText, int showAmount, int dataSize) {
    showAllText.setVisibility(View.GONE);
  }

  @Override
  public void close() {
    EventBus.getDefault().unregister(this);
  }

  @Override
  public boolean setupViews(DetailFragmentBase.DetailType detailType) {
    // Re-read on every setup, including after a DatePayload event, so counts and today
    // are fresh before cells bind.
    this.scheduleCounts = (Map)this.getValue(this.source,PlanningFragment.PlanningKey.SCHEDULE_COUNT_PER_DAY);
    this.today = DateTextFormatter.today();
    return super.setupViews(detailType);
  }

  @Subscribe
  public void onScheduledStatusChangedEvent(DatePayload event) {
    this.setupViews(this.contentType);
  }

  public enum PlanningKey {
    TOPIC_DAYS,
    SCHEDULED_DAYS,
    SCHEDULE_COUNT_PER_DAY,
    ENTITY_ID
  }
}

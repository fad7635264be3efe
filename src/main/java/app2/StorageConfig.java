package app2;

import android.content.SharedPreferences;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One topic (fair edition) whose data the app keeps in storage of its own: the topic id, which
 * also names its files directory, its run dates ("yyyy-MM-dd HH:mm") and the state of its data,
 * which the update writes to the preferences under the topic id.
 */
public class StorageConfig {

    private final String topicId;
    private final String startDate;
    private final String endDate;

    /**
     * A topic known only by its id, for example one picked from the series of topics; it has no
     * run dates, so it has no days.
     */
    public StorageConfig(String topicId) {
        this(topicId, null, null);
    }

    public StorageConfig(String topicId, String startDate, String endDate) {
        this.topicId = topicId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDirectoryName() {
        return topicId;
    }

    /**
     * Only a topic with run dates has days to build.
     */
    public boolean isEnabled() {
        return startDate != null && endDate != null;
    }

    /**
     * The topic's run has ended; a topic without run dates never ends.
     */
    public boolean isExpired() {
        Date end = parse(endDate);
        return end != null && end.before(new Date());
    }

    /**
     * The topic's days, each at its midnight, from the start day through the end day; none
     * without run dates.
     */
    public List<Date> getTopicDates() {
        List<Date> dates = new ArrayList<>();
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (start == null || end == null) {
            return dates;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        while (!day.getTime().after(end)) {
            dates.add(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * No update has finished for this topic yet, neither a full one nor an emergency supply.
     */
    public boolean isFirstRun() {
        SharedPreferences prefs = CoreUtils.getPreferences();
        return !prefs.contains(key("upToDate")) && !prefs.contains(key("emergencySupply"));
    }

    /**
     * The topic's storage holds data to show: current data or the emergency supply.
     */
    public boolean isUsable() {
        SharedPreferences prefs = CoreUtils.getPreferences();
        return prefs.getBoolean(key("upToDate"), false) || prefs.getBoolean(key("emergencySupply"), false);
    }

    public void setUpToDate(boolean upToDate) {
        CoreUtils.getPreferences().edit().putBoolean(key("upToDate"), upToDate).apply();
    }

    public void setEmergencySupply(boolean emergencySupply) {
        CoreUtils.getPreferences().edit().putBoolean(key("emergencySupply"), emergencySupply).apply();
    }

    /**
     * Titles of the topic's days from firstDay on, keyed by the day. The configuration names no
     * day titles, so every day keeps the title of its own.
     */
    public Map<Date, String> textsFor(Date firstDay) {
        return Collections.emptyMap();
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private String key(String name) {
        return "StorageConfig." + topicId + "." + name;
    }
}

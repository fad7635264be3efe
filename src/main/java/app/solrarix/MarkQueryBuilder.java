/*
 * Builds the query string for a stand map from the base URL, the target and, when any marks are
 * found, a markedstands list of JSON objects that name stands and a mark type. Stands are written
 * as pairs of hall id and stand title. They are looked up in the default realm from exhibitor ids
 * the user realm keeps as favorite, scheduled or viewed, or from category groups. The public
 * buildMarkQuery resets the fields mResult, mBuffer and mHasEntries and then fills them, so each
 * call starts from empty state and the fields carry the text between the private steps.
 */
package app.solrarix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app2.App;
import app.data2.Stand;
import app.data2.StandBinding;
import app.exhibitor.Exhibitor;
import app.exhibitor.ExhibitorPersistenceHelper;
import app.realm.FavoriteSession;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import app.route.Node;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class MarkQueryBuilder {

    /**
     * The query being built: it starts as the base URL and target, then gets the marked stands
     * appended.
     */
    private String mResult;
    /**
     * Whether append has already written an entry into mBuffer, which decides whether a comma is
     * needed.
     */
    private boolean mHasEntries;
    private String mBuffer;

    /**
     * Null entries are skipped, and every entry after the first is preceded by a comma. mBuffer
     * must already hold the list opening, which buildMarkQuery sets.
     */
    private void append(String entry) {
        if (entry == null) {
            return;
        }

        if (mHasEntries) {
            mBuffer += ",";
        }

        mBuffer += entry;
        mHasEntries = true;
    }

    private void buildMarkQuery(String targetStand, String stand, String myLocation, Set<String> standGroups, FavoriteSession sessionDayToShow) {
        // Marks are collected in a fixed order: selected, whereami, favorite, scheduled, visited,
        // entries, exits, group.
        List<String> markInformation = new ArrayList<>();

        final String selected = buildSelected(targetStand, stand);
        if (selected != null) {
            markInformation.add(selected);
        }

        final String whereAmI = buildWhereAmI(targetStand, myLocation);
        if (whereAmI != null) {
            markInformation.add(whereAmI);
        }

        // One persistence helper is opened for all realm lookups and closed when the block ends.
        try (ExhibitorPersistenceHelper persistenceHelper = ExhibitorPersistenceHelper.builder().build()) {

            final String favorites = buildFavorite(persistenceHelper);
            if (favorites != null) {
                markInformation.add(favorites);
            }

            // Scheduled stands are limited to the session day's date, or get a null date when
            // there is no session.
            final String scheduled = buildScheduled(persistenceHelper, sessionDayToShow != null ? sessionDayToShow.getDate() : null);
            if (scheduled != null) {
                markInformation.add(scheduled);
            }

            String visited = buildVisited(persistenceHelper);
            if (visited != null) {
                markInformation.add(visited);
            }

            final String entries = buildEntries(sessionDayToShow);
            if (entries != null) {
                markInformation.add(entries);
            }

            final String exits = buildExits(sessionDayToShow);
            if (exits != null) {
                markInformation.add(exits);
            }

            final String group = buildGroup(persistenceHelper, standGroups);
            if (group != null) {
                markInformation.add(group);
            }
        }

        // With no marks the query stays the base URL plus the target. For example, if only
        // selected stand "A12" on target "map" yields a mark, this appends
        // &markedstands=[{"stands":"map,A12","markType":"selected"}].
        if (!markInformation.isEmpty()) {
            mBuffer = "&markedstands=[";
            for (String information : markInformation) {
                append(information);
            }
            mBuffer += "]";
            mResult += mBuffer;
        }
    }

    @Nullable
    private String buildEntries(@Nullable FavoriteSession sessionDayToShow) {
        return markOrNull(entriesOverviewStand(sessionDayToShow), "entries");
    }

    @Nullable
    private String buildGroup(ExhibitorPersistenceHelper persistenceHelper, Set<String> standGroups) {
        final String groupIds = groupStands(persistenceHelper, standGroups);
        if (!CoreUtils.isBlank(groupIds)) {
            return markJson(groupIds, "group");
        }
        return null;
    }

    @Nullable
    private String buildExits(@Nullable FavoriteSession sessionDayToShow) {
        return markOrNull(exitsOverviewStand(sessionDayToShow), "exits");
    }

    @Nullable
    private String buildFavorite(ExhibitorPersistenceHelper persistenceHelper) {
        return markOrNull(favoriteStands(persistenceHelper), "favorite");
    }

    private String joinStandKeys(final String[] exhibitorIds, ExhibitorPersistenceHelper persistenceHelper) {
        // An empty id array skips the query; otherwise the exhibitors whose realmId is in the
        // array are loaded.
        List<Exhibitor> exhibitors = exhibitorIds.length > 0
                ? persistenceHelper.getDefaultRealm().where(Exhibitor.class)
                .in("realmId", exhibitorIds)
                .findAll()
                : Collections.emptyList();
        List<String> standKeys = new ArrayList<>();

        for (Exhibitor exhibitor : exhibitors) {
            final RealmList<StandBinding> standBindings = exhibitor.getStandBindings();
            for (StandBinding binding : standBindings) {
                final Stand stand = binding.getStand();
                // A stand's key is its hall's id and its title. A hall without an id gives "_",
                // and characters other than letters and digits become "_"; for example, hall id
                // "H-1" and stand "B20" give "H_1,B20".
                String standCategoryId = stand.getHall().getSolrarixId();
                if (standCategoryId == null) {
                    standCategoryId = "_";
                }
                standCategoryId = standCategoryId.replaceAll("[^A-Za-z0-9]", "_");
                standKeys.add(standCategoryId + "," + stand.getTitle());
            }
        }

        // Finding no stands gives null rather than an empty string.
        if (standKeys.isEmpty()) {
            return null;
        }

        return CoreUtils.joinWithSeparator(",", standKeys);
    }

    @Nullable
    private String buildScheduled(ExhibitorPersistenceHelper persistenceHelper, Date date) {
        return markOrNull(scheduledStands(persistenceHelper, date), "scheduled");
    }

    @Nullable
    private String buildSelected(String targetStand, String stand) {
        if (stand != null) {
            // The selected stand is paired with the target; with no stand there is no selected
            // mark.
            return markJson(targetStand + "," + stand, "selected");
        }
        return null;
    }

    @Nullable
    private String buildVisited(ExhibitorPersistenceHelper persistenceHelper) {
        return markOrNull(visitedStands(persistenceHelper), "visited");
    }

    @Nullable
    private String buildWhereAmI(String targetStand, String myLocation) {
        if (myLocation != null) {
            final String standToMark = targetStand + "," + myLocation;
            // The location becomes two marks, whereami and selected, joined by a comma into one
            // entry. If a selected stand was also given, two selected marks are sent.
            return markJson(standToMark, "whereami") + "," + markJson(standToMark, "selected");
        }
        return null;
    }

    private void reset() {
        // Clears the previous build's state so that its marks do not carry over.
        mHasEntries = false;
        mResult = "";
        mBuffer = null;
    }

    @Nullable
    private String markJson(@Nullable String stands, String markType) {
        String markString = null;
        if (stands != null) {
            // Builds one JSON object by concatenation with the stands text inserted as is, for
            // example {"stands":"H_1,B20","markType":"favorite"}.
            markString = "{\"stands\":\"" + stands
                    + "\",\"markType\":\"" + markType + "\"}";
        }
        return markString;
    }

    @Nullable
    private String markOrNull(@Nullable String exhibitorIds, String markType) {
        String markString = null;
        // Blank or null stand lists produce no mark.
        if (!CoreUtils.isBlank(exhibitorIds)) {
            markString = markJson(exhibitorIds, markType);
        }
        return markString;
    }

    @Nullable
    public String entriesOverviewStand(@Nullable FavoriteSession session) {
        // No session yields an empty string, and so does a session whose date matches no in-topic
        // node.
        if (session == null) {
            return "";
        }

        // A local title takes priority over the date lookup; for example, title "Nord" gives
        // "overview,overview__Nord".
        if (session.getLocalTitle() != null) {
            return "overview,overview__" + session.getLocalTitle();
        }

        final Node current = App.getComponent().getNetworkClient().getInTopics().findByDate(session.getDate());
        if (current == null) {
            return "";
        }

        return "overview,overview__" + current.getId();
    }

    @Nullable
    public String groupStands(ExhibitorPersistenceHelper persistenceHelper, Set<String> standGroups) {
        // No groups means no group mark and no realm query.
        if (standGroups.isEmpty()) {
            return null;
        }

        String ids = "";
        // Matches stands through their bindings' exhibitors' category bindings whose category id
        // is in the given set.
        final List<Stand> stands = persistenceHelper.getDefaultRealm().where(Stand.class)
                .in(RealmUtils.joinWithDots("standBindings", "exhibitor", "categoryBindings", "category", "categoryId"), standGroups.toArray(new String[0]))
                .findAll();
        for (Stand stand : stands) {
            String standCategoryId = stand.getHall().getSolrarixId();
            if (standCategoryId == null) {
                standCategoryId = "_";
            }
            standCategoryId = standCategoryId.replaceAll("[^A-Za-z0-9]", "_");
            // Each stand adds a leading comma that is cut off below, so ",H1,A1,H2,B2" becomes
            // "H1,A1,H2,B2".
            ids += "," + standCategoryId + "," + stand.getTitle();
        }

        if (!"".equals(ids)) {
            ids = ids.substring(1);
        }

        return CoreUtils.isBlank(ids) ? null : ids;
    }

    @Nullable
    public String exitsOverviewStand(@Nullable FavoriteSession session) {
        if (session == null) {
            return "";
        }

        // Mirrors entriesOverviewStand, using the translated title and the out-topics node
        // instead.
        if (session.getTranslatedTitle() != null) {
            return "overview,overview__" + session.getTranslatedTitle();
        }

        final Node current = App.getComponent().getNetworkClient().getOutTopics().findByDate(session.getDate());
        if (current == null) {
            return "";
        }

        return "overview,overview__" + current.getId();
    }

    public String favoriteStands(@NonNull ExhibitorPersistenceHelper persistenceHelper) {
        // Favorite exhibitor ids from the user realm become stand keys through joinStandKeys; the
        // scheduled and visited lookups work the same way.
        final String[] exhibitorIds = RealmUtils.getFavoriteIdArray(persistenceHelper.getUserRealm(), UserContentType.EXHIBITOR);
        return joinStandKeys(exhibitorIds, persistenceHelper);
    }

    public String scheduledStands(@NonNull ExhibitorPersistenceHelper persistenceHelper, @Nullable Date date) {
        final String[] exhibitorIds = RealmUtils.getScheduledIdArrayOn(persistenceHelper.getUserRealm(), UserContentType.EXHIBITOR, date);
        return joinStandKeys(exhibitorIds, persistenceHelper);
    }

    public String scheduledStandsFor(@NonNull ExhibitorPersistenceHelper persistenceHelper, @Nullable FavoriteSession sessionDayToShow) {
        // No session means no date limit for the scheduled lookup.
        final Date date = sessionDayToShow != null ? sessionDayToShow.getDate() : null;
        return scheduledStands(persistenceHelper, date);
    }

    public String visitedStands(@NonNull ExhibitorPersistenceHelper persistenceHelper) {
        final String[] exhibitorIds = RealmUtils.getViewedIdArray(persistenceHelper.getUserRealm(), UserContentType.EXHIBITOR);
        return joinStandKeys(exhibitorIds, persistenceHelper);
    }

    public String buildMarkQuery(String baseUrl, String targetStand, String selectedStand, String whereAmIStand, Set<String> standGroups, FavoriteSession sessionDayToShow) {
        // reset must come first, because the fields are reused across calls.
        reset();

        mResult = baseUrl + "&target=" + targetStand;

        buildMarkQuery(targetStand, selectedStand, whereAmIStand, standGroups, sessionDayToShow);
        return mResult;
    }
}

/*
 * Decides, each time the hall plan page is about to be displayed, whether the plan can be shown or
 * the user must be sent to another page. performDisplay first runs checkHallFile, which sets
 * hallFileMissing from the requested hall's SVG file. When the file is missing, the page opens an
 * HTML overview file if one exists, otherwise a single hall's plan or the halls list, and this
 * page is not shown. The setters store values in page arguments under the keys SolrarixFragment
 * reads, and getRegistrationKey reads the flag set during display.
 */
package app.solrarix;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.action.PageItem;
import app.action.PageManager;
import app.data2.Hall;
import app.exhibitor.cells.ActionCellBinder;

import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.RealmResults;

import java.io.File;

import javax.inject.Inject;

public class SolrarixActivity extends PageItem
{
    /**
     * Set by checkHallFile on each display and false until then, so getRegistrationKey reports the
     * hall path before the first check.
     */
    private boolean hallFileMissing;

    private PageManager navigator;

    @Inject SolrarixActivity(PageManager navigator)
    {
        this.navigator = navigator;
    }


    /**
     * Turns a bundle into a URL query: keys a=1 and b=2 give "?a=1&b=2&", and cutting the last
     * character gives "?a=1&b=2". An empty bundle leaves only "?", which the cut turns into "".
     */
    private String buildQueryString(Bundle queryParams)
    {
        if (queryParams == null)
        {
            return "";
        }

        StringBuilder qs = new StringBuilder();
        qs.append("?");

        for (String key : queryParams.keySet())
        {
            qs.append(key);
            qs.append("=");
            qs.append(queryParams.getString(key));
            qs.append("&");
        }

        return qs.substring(0, qs.length() - 1);
    }


    private void checkHallFile()
    {
        // A null hall name counts as missing without showing a dialog.
        String hallName = getPageArguments().getString("hallName");
        if (hallName == null)
        {
            hallFileMissing = true;
            return;
        }

        // The files directory path is joined directly to the hall name and ".svg", with no
        // separator added here.
        File solraRixFile = new File(CoreUtils.getFilesDirPath() + hallName + ".svg");

        // Only an existing file clears the flag; a named hall without its file also shows the
        // missing-plan dialog before the fallback pages open.
        if (solraRixFile.exists())
        {
            hallFileMissing = false;
            return;
        }

        (new AlertDialog.Builder(getCurrentActivity())).setTitle(R.string.solrarix_missing_title).setMessage(R.string.solrarix_missing_message).setNeutralButton(android.R.string.ok, null).setIconAttribute(android.R.attr.dialogIcon).show();
        hallFileMissing = true;
    }


    private void openHallOrTopics()
    {
        RealmResults<Hall> availableHalls = getCurrentActivity().getTopicRealm().where(Hall.class).findAll();

        // Exactly one hall opens its plan directly. Zero or several halls open the halls list for
        // this plan type under this page's title.
        if (availableHalls.size() == 1)
        {
            showScreen(navigator.solrarixPageItem()
                                .setHallName(availableHalls.get(0).getHallId())
                                .build());
        }
        else
        {

            showScreen(navigator.hallsListPageItem()
                                .withTitle(getTitle())
                                .withListType(ActionCellBinder.ActionType.SOLRARIX)
                                .build());
        }
    }

    private boolean openOverviewIfPresent()
    {
        String solrarixOverviewPath;
        solrarixOverviewPath = CoreUtils.getFilesDirPath() + "solrarixOverview.html";

        File solraRixOverviewFile = new File(solrarixOverviewPath);

        // When the overview file exists, any "extraParams" bundle from the page arguments is
        // appended to its file path as a query string and the overview replaces this page.
        // Otherwise the method returns false, so performDisplay falls back to openHallOrTopics.
        if (solraRixOverviewFile.exists())
        {
            String queryString = buildQueryString(getPageArguments().getBundle("extraParams"));

            PageItem page = navigator.infoPageItem()
                                     .setFilePath("solrarixOverview.html" + queryString)
                                     .withTitle(getTitle())
                                     .chain()
                                     .build();
            // The overview is registered under the page id "solrarix".
            page.setPageId("solrarix");

            navigator.registerPageItem(page);

            showScreen(page);
            return true;
        }

        return false;
    }

    private void showScreen(PageItem pageItem)
    {
        // Replacements are shown as root when this page is the root page, otherwise as the current
        // page.
        if (isRootPage()) {
            pageItem.showAsRoot();
        } else {
            pageItem.showCurrentPage();
        }
    }


    @Override protected void performDisplay(Class<? extends BaseActivity> animationType)
    {
        // checkHallFile must run first because the branch below and getRegistrationKey read the
        // flag it sets. On the missing path super.performDisplay is skipped, so this page is not
        // displayed itself.
        checkHallFile();

        if (hallFileMissing)
        {
            if (!openOverviewIfPresent())
            {
                openHallOrTopics();
            }
            return;
        }

        super.performDisplay(animationType);
    }


    /**
     * Splits a comma list into the "categoryIds" array, so "3,7" gives ["3","7"]. Null leaves the
     * argument unset.
     */
    void setCategoryIds(String ids)
    {
        if (ids != null)
        {
            getPageArguments().putStringArray("categoryIds", ids.split(","));
        }
    }


    @Override protected String getRegistrationKey()
    {
        // Reads the flag from the last checkHallFile run, so the key reflects whether the plan or
        // the fallback was shown.
        if (hallFileMissing)
        {
            return AnalyticsTracker.ScreenPath.SOLRARIX_OVERVIEW.toString();
        }

        // Example: hall "A1" gives the SOLRARIX_HALL path followed by "A1".
        return AnalyticsTracker.ScreenPath.SOLRARIX_HALL + getPageArguments().getString("hallName");
    }


    void setHallName(String name)
    {
        getPageArguments().putString("hallName", name);
    }


    void setSelectedDayId(String selectedDayId)
    {
        getPageArguments().putString("selectedTopicDayId", selectedDayId);
    }


    void setMarkedStandName(String standName)
    {
        getPageArguments().putString("markedStandName", standName);
    }


    void setWhereAmIStandId(String standId)
    {
        // Blank ids are not stored, so the argument stays absent rather than empty.
        if (!CoreUtils.isBlank(standId))
        {
            getPageArguments().putString("whereAmIStandId", standId);
        }
    }


    @Override protected Fragment buildFragment()
    {
        return new SolrarixFragment();
    }


    @Override public String getTitle()
    {
        // Falls back to the event-content menu string when no title was set.
        if (CoreUtils.isBlank(super.getTitle()))
        {
            return CoreUtils.getString(R.string.MENU_event_content);
        }

        return super.getTitle();
    }
}

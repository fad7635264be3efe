/*
 * ActivityPageItem set up entirely in its constructor: it starts NavHostActivity_ for a result
 * with the MATCH_PROFILE_INTERESTS request code and passes a nav graph and a page title resource
 * as extras. Its registration key is the PROFILE_MATCH_INTERESTS screen path.
 */
package app.fragment2;

import android.os.Bundle;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.activities.NavHostActivity_;
import app.request.RequestCode;

import app2.R;

import javax.inject.Inject;

public class InterestsPageItem extends ActivityPageItem {

    @Inject
    InterestsPageItem() {
        setActivityClass2(NavHostActivity_.class);
        setRequestCode(RequestCode.MATCH_PROFILE_INTERESTS.code);
        Bundle bundle = new Bundle();
        bundle.putInt("NavHostActivity.NavGraphResId", R.xml.matchInterestsNavGraph);
        bundle.putInt("NavHostActivity.PageTitleResId", R.string.matchInterestsTitle);
        setExtras(bundle);
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.PROFILE_MATCH_INTERESTS.toString();
    }
}

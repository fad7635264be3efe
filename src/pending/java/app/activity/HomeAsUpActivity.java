package app.activity;

import de.elmenex.messeapp.core.activities.BaseActivity;

import app2.StringRes2;
import app2.ViewIds;

import org.androidannotations.annotations.EActivity;

/**
 * Detail-mode activity built from the activity_home_as_up layout, with a fixed title.
 */
@EActivity(resName = "activity_home_as_up")
public class HomeAsUpActivity extends BaseActivity {

    @Override
    public boolean isDetailMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return ViewIds.home_as_up_layout;
    }

    @Override
    protected int getTitleResId() {
        return StringRes2.home_as_up_title;
    }
}

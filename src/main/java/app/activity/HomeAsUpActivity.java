/*
 * Detail-mode activity on BaseActivity, with layout activity_home_as_up, reporting
 * home_as_up_layout as layout id and home_as_up_title as title.
 */
package app.activity;

import de.elmenex.messeapp.core.activities.BaseActivity;

import app2.R;

import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_home_as_up")
public class HomeAsUpActivity extends BaseActivity {

    @Override
    public boolean isDetailMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.id.home_as_up_layout;
    }

    @Override
    protected int getTitleResId() {
        return R.string.home_as_up_title;
    }
}

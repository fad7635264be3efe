package de.elmenex.messeapp.core.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app2.R;

import org.androidannotations.annotations.EActivity;

/**
 * Detail-mode activity without toolbar or status bar: its page fragment fills the whole screen
 * inside the content_view container of activity_fullscreen.
 */
@EActivity(resName = "activity_fullscreen")
public class FullscreenActivity extends BaseActivity
{
    /** The page container; set by the generated subclass once the layout is in place. */
    protected View contentView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean isDetailMode()
    {
        return true;
    }

    @Override
    public int getLayoutId()
    {
        return R.id.content_view;
    }
}

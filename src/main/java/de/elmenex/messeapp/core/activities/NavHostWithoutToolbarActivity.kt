/*
 * Reuses NavHostActivity with a toolbar-less layout, defaults the graph to nav_graph_no_toolbar
 * and turns on a translucent status bar once onCreate has run.
 */
package de.elmenex.messeapp.core.activities

import android.os.Bundle
import app.R
import de.elmenex.messeapp.core.tools.CoreUtils
import org.androidannotations.annotations.EActivity

@EActivity(resName = "activity_navhost_without_toolbar")
open class NavHostWithoutToolbarActivity : NavHostActivity()
{
    override val navGraphResId = R.xml.nav_graph_no_toolbar

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        CoreUtils.setTranslucentStatusBar(this, true)
    }

    companion object
}

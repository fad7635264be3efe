package de.elmenex.messeapp.core.activities

import android.os.Bundle
import app.R
import org.androidannotations.annotations.EActivity

/**
 * Hosts the account activation graph: the email form, which asks the backend for a token, and the
 * token form. The page hands over the activation state and the account's email; with ENTER_TOKEN
 * and an email, the email form goes straight on to the token form.
 */
@EActivity(resName = "activity_navhost")
open class AccountActivationActivity : NavHostActivity()
{
    enum class ActivationState
    {
        INIT,
        ENTER_TOKEN
    }

    override val navGraphResId = R.xml.account_activation_nav_graph

    override fun initAfterViews()
    {
        val startParams = Bundle()
        startParams.putString("accountEmail", intent.getStringExtra("accountEmail"))
        intent.putExtra(NAV_START_PARAMS_KEY, startParams)

        super.initAfterViews()
    }
}

package de.elmenex.messeapp.core.fragments.onboarding

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.binding.CheckableRowBinding
import app.binding.GroupListBinding
import app.binding.PagerTabsBinding

/*
 * The onboarding screens name the views of the shared row and list bindings by their role.
 */

internal val CheckableRowBinding.checkBox: CheckBox
    get() = checkbox

/** The scrolling block with the consent texts, measured against the space below the header. */
internal val CheckableRowBinding.container: LinearLayout
    get() = parent

internal val CheckableRowBinding.header: ConstraintLayout
    get() = content

internal val CheckableRowBinding.iconStart: ImageView
    get() = imageStart

internal val CheckableRowBinding.iconEnd: ImageView
    get() = imageEnd

/** The continue button, enabled while the terms are accepted. */
internal val CheckableRowBinding.secondaryText: TextView
    get() = secondary

internal val CheckableRowBinding.btnSkipOnboarding: TextView
    get() = title

internal val CheckableRowBinding.textTermsConditions: TextView
    get() = primary

internal val CheckableRowBinding.textPrivacyPolicy: TextView
    get() = texts

internal val CheckableRowBinding.shadow: View
    get() = separator

/** The header group above the interests list: shown in onboarding, hidden when editing. */
internal val GroupListBinding.groupHeader: Group
    get() = group

internal val GroupListBinding.subtitle: TextView
    get() = value

/** The header image, pushed below the status bar. */
internal val PagerTabsBinding.image: ImageView
    get() = imageEnd

/*
 * Each property looks its view up by id under the binding's root on every read, and nothing is
 * cached, so reading one in a loop searches the view tree each time.
 */
package ui.sections

import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.binding.ExpandedCardBinding
import app2.R

/*
 * The networking card's own rows and controls, looked up in the section_networking layout that
 * NetworkingSection binds with ExpandedCardBinding.
 */

internal val ExpandedCardBinding.sectionDividerConnection: View
    get() = root.findViewById(R.id.section_divider_connection)

internal val ExpandedCardBinding.sectionDividerContact: View
    get() = root.findViewById(R.id.section_divider_contact)

/**
 * A ConstraintLayout Group applies its visibility to each view it references, so setting
 * visibility on this one shows or hides those views together.
 */
internal val ExpandedCardBinding.groupConnectionRequest: Group
    get() = root.findViewById(R.id.group_connection_request)

internal val ExpandedCardBinding.groupConnectionStatus: Group
    get() = root.findViewById(R.id.group_connection_status)

internal val ExpandedCardBinding.groupConnectionAcceptSuspend: Group
    get() = root.findViewById(R.id.group_connection_accept_suspend)

/**
 * The view under this id must be a ProgressBar, since the typed lookup casts it to one and a view
 * of another class fails the read.
 */
internal val ExpandedCardBinding.progressPersonConnection: ProgressBar
    get() = root.findViewById(R.id.progress_person_connection)

internal val ExpandedCardBinding.requestMessageLayout: ConstraintLayout
    get() = root.findViewById(R.id.request_message_layout)

internal val ExpandedCardBinding.emailLayout: ConstraintLayout
    get() = root.findViewById(R.id.email_layout)

internal val ExpandedCardBinding.mobileLayout: ConstraintLayout
    get() = root.findViewById(R.id.mobile_layout)

internal val ExpandedCardBinding.phoneLayout: ConstraintLayout
    get() = root.findViewById(R.id.phone_layout)

internal val ExpandedCardBinding.webLayout: ConstraintLayout
    get() = root.findViewById(R.id.web_layout)

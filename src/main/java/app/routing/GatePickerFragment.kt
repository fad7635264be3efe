/*
 * Lists the gates of one type for a single day and stores the one the user taps on that day's
 * saved record. populateGates loads the FavoriteSession for date and the current gate for
 * gateType, then queries the Node rows for that type and adds one row per node. addGateRow builds
 * each row, and selectedButton, shared by all rows, keeps a single radio checked. A tap on an
 * unflagged row calls selectGate, which sets RESULT_OK and writes the node's realmId to the
 * session inside a realm transaction.
 */
package app.routing

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import app.content.BasePageFragment
import app.graph.TopicDataProvider
import app.pages.GatePickerIntent.GateType
import io.realm.kotlin.oneOf
import app.realm.FavoriteSession
import app.route.Node
import app.text.StringUtils
import app2.App
import app2.R
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.view.BadgesLayout
import java.util.Arrays
import java.util.Date
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.FragmentArg
import org.androidannotations.annotations.ViewById

@EFragment(resName = "fragment_routing_gate_picker")
open class GatePickerFragment : BasePageFragment() {

    @FragmentArg
    protected lateinit var gateType: GateType

    @FragmentArg
    protected lateinit var date: Date

    @ViewById(resName = "content_layout")
    protected lateinit var contentLayout: ViewGroup

    /**
     * Radio of the row now checked; stays null if no row matched the current gate, so the first
     * tap then has nothing to uncheck.
     */
    private var selectedButton: RadioButton? = null
    /**
     * Set in populateGates before any row exists, so click handlers that reach selectGate always
     * find it initialized.
     */
    private lateinit var topicDay: FavoriteSession
    private lateinit var routingModel: TopicDataProvider

    @AfterViews
    protected fun populateGates() {

        val query = activity.getDefaultRealm().where(FavoriteSession::class.java)

        // With no session for this date the method returns before adding rows, leaving the list
        // empty and routingModel unset.
        topicDay = query
            .equalTo("date", date)
            .findFirst() ?: return

        routingModel = App.component.getNetworkClient()

        val selectedGate: Node

        val typeNames: Array<String>

        // INOUT gates are in both lists; entrances add IN and exits add OUT.
        if (gateType == GateType.ENTRANCE) {
            typeNames = arrayOf(
                Node.NodeType.INOUT.name,
                Node.NodeType.IN.name
            )
            // Without a current gate for the session there is nothing to mark checked, so no rows
            // are built.
            selectedGate = routingModel.inTopics.findNode(topicDay) ?: return
        } else {
            typeNames = arrayOf(
                Node.NodeType.INOUT.name,
                Node.NodeType.OUT.name
            )
            selectedGate = routingModel.outTopics.findNode(topicDay) ?: return
        }

        // Two queries rather than one so open gates come first and flagged ones after, each sorted
        // by name: open B and C with flagged A give B, C, A.
        val openGates = activity.getTopicRealm().where(Node::class.java)
            .oneOf("name", typeNames)
            .equalTo("flagged", false)
            .sort("name")
            .findAll()

        val closedGates = activity.getTopicRealm().where(Node::class.java)
            .oneOf("name", typeNames)
            .equalTo("flagged", true)
            .sort("name")
            .findAll()

        for (node in openGates) {
            addGateRow(node, selectedGate)
        }
        for (node in closedGates) {
            addGateRow(node, selectedGate)
        }
    }

    @SuppressLint("RestrictedApi")
    private fun addGateRow(node: Node, currentSelection: Node) {
        // Inflated with attachToRoot false so the row can be filled before it is added to
        // contentLayout at the end.
        val v = layoutInflater.inflate(R.layout.item_gate, contentLayout, false)
        val tvName = v.findViewById<TextView>(R.id.gate_name)
        val tvLocation = v.findViewById<TextView>(R.id.gate_location)
        val tvSection = v.findViewById<TextView>(R.id.gate_section)
        val cbButton = v.findViewById<AppCompatRadioButton>(R.id.gate_radio_button)
        val linkedGatesLayout = v.findViewById<ViewGroup>(R.id.linked_gates_layout)
        val blBadges = v.findViewById<BadgesLayout>(R.id.badges_layout)

        tvName.text = node.label

        CoreUtils.setTextOrHide(node.floorName, tvLocation)
        CoreUtils.setTextOrHide(node.parentId, tvSection)

        // Matched by id, so the current gate's row starts checked even when it is flagged.
        if (node.id == currentSelection.id) {
            cbButton.isChecked = true
            selectedButton = cbButton
        }

        // Flagged rows get red text, a badge and a flagged tint, and no click listener, so they
        // can never be chosen.
        if (node.isFlagged) {
            val red = CoreUtils.getColorResource(R.color.gate_flagged_text)
            tvName.setTextColor(red)
            tvLocation.setTextColor(red)
            blBadges.addTextBadge(v.context.getString(R.string.gate_flagged), red, red, 0)
            cbButton.supportButtonTintList = ContextCompat.getColorStateList(activity, R.color.gate_flagged_tint)
        } else {
            v.setOnClickListener {
                // Unchecks the previous row before checking this one, since the radios sit in
                // separate rows and nothing else makes them exclusive.
                selectedButton?.isChecked = false
                cbButton.isChecked = true
                selectedButton = cbButton
                selectGate(node)
            }
        }

        // Each linked item adds a sub-row with an icon and up to two subtitles; a null list adds
        // none.
        node.linkedItems?.let {
            for (item in it) {
                val linked = layoutInflater.inflate(R.layout.item_linked_gate, linkedGatesLayout, false)
                val linkedGateImage = linked.findViewById<ImageView>(R.id.linked_gate_image)
                val lines = Arrays.asList<TextView>(
                    linked.findViewById(R.id.linked_gate_subtitle_first),
                    linked.findViewById(R.id.linked_gate_subtitle_second)
                )
                val subtitles = Arrays.asList(item.subtitle1, item.subtitle2)
                // Blank subtitles are skipped, so a single filled subtitle always lands in the
                // first line.
                bindSubtitles(lines, subtitles)
                val iconProvider = App.component.getSettings()
                linkedGateImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                linkedGateImage.setImageDrawable(iconProvider.resolveIcon(item.icon))
                linkedGatesLayout.addView(linked)
            }
        }

        contentLayout.addView(v)
    }

    // Fills the text views in order with the non-blank values and hides the views left over.
    private fun bindSubtitles(textViews: List<TextView>, values: List<String>) {
        // i walks the views and v the values; a blank value moves only v, so it consumes no view.
        // With values "" and "Hall 2" the first view shows "Hall 2" and the second is set to GONE.
        var i = 0
        var v = 0
        while (i < textViews.size) {
            val tv = textViews[i]
            if (v < values.size) {
                val value = values[v]
                if (!StringUtils.isBlank(value)) {
                    tv.text = value
                    tv.visibility = View.VISIBLE
                    i++
                }
                v++
                continue
            }
            // Reached once the values run out; each remaining view is hidden.
            tv.visibility = View.GONE
            i++
        }
    }

    private fun selectGate(node: Node) {
        // The result is set on every selection, before the write.
        activity.setResult(Activity.RESULT_OK)
        when (gateType) {
            // Entrance picks go to the session's local title and exit picks to its translated
            // title, both as the node's realmId.
            GateType.ENTRANCE -> activity.getDefaultRealm().executeTransaction {
                topicDay.setLocalTitle(node.realmId)
            }
            GateType.EXIT -> activity.getDefaultRealm().executeTransaction {
                topicDay.setTranslatedTitle(node.realmId)
            }
        }
    }
}

/*
 * Shows an exhibitor's contact block as a section with header: address, phone, fax, e-mail, web
 * rows and a row of social media icons, each row hidden when its value is blank. bindHolder fills
 * the rows from the immutable ContactData, then bindActions wires taps to dial, mail, browse or
 * open the map, plus a long press that offers copying. Values travel to the shared click listeners
 * through view tags set during binding, so each listener reads the value of the view it was
 * attached to. Analytics are sent only when the data carries both a tracking name and an entity
 * id.
 */
package ui.sections

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.contacts.ViewUtils
import app.sections.SocialMediaSection.ContactData
import app.sections.SocialMediaSection.SocialMediaUrls
import app.util.hasText
import app.util.hide
import app.util.runIfFalse
import app2.App
import app2.R
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.tools.CoreUtils
import sections.SectionHeaderAdapter

class ContactDetailItem(
    id: String? = null,
    private val data: ContactData
) : SectionHeaderAdapter<ContactDetailItem.ContactHolder>(id) {

    private val layoutId: Int = R.layout.item_detail_contact

    /**
     * Resolved once when the item is built, not on every bind.
     */
    override val title: String = CoreUtils.getString(R.string.detail_block_contact)

    /**
     * The address row counts separately from the other rows because it decides whether the divider
     * next to it stays visible.
     */
    override fun bindHolder(holder: ContactHolder) {
        super.bindHeader(holder)
        bindActions(holder)
        // The result of runIfFalse is used as whether the row had text; a blank value hides the
        // row.
        var hasContent = runIfFalse(bindText(holder.phoneValue, data.phone)) { hide(holder.phoneLayout) }
        // The bind call stands left of the || so it runs for every row; written as hasContent ||
        // ..., a true hasContent would skip binding and hiding the remaining rows.
        hasContent = runIfFalse(bindText(holder.faxValue, data.fax)) { hide(holder.faxLayout) } || hasContent
        hasContent = runIfFalse(bindText(holder.emailValue, data.mail)) { hide(holder.emailLayout) } || hasContent
        hasContent = runIfFalse(bindText(holder.webValue, data.web)) { hide(holder.webLayout) } || hasContent

        // bindSocialLinks is likewise called first so the icon row is always bound or hidden,
        // whatever hasContent already is.
        if (bindSocialLinks(holder, data.socialMedia) || hasContent) {
            hasContent = true
        }

        val hasAddress = runIfFalse(bindText(holder.addressValue, data.address)) { hide(holder.addressLayout) }

        // The divider shows only when both the address and at least one other row are present;
        // with an address alone, hasContent is false and the divider is hidden.
        if (!hasContent || !hasAddress) {
            hide(holder.addressDivider)
        }
    }

    override fun createViewHolder(view: View): ContactHolder = ContactHolder(view)

    /**
     * The layout resource id also serves as the view type.
     */
    override val viewType: Int get() = layoutId

    override fun hasContent(): Boolean = hasContent(data)

    /**
     * A null socialMedia counts as empty through the ?: true fallback, so only a non-empty link
     * set adds content.
     */
    private fun hasContent(contactData: ContactData): Boolean {
        return hasText(contactData.address) ||
            hasText(contactData.phone) ||
            hasText(contactData.fax) ||
            hasText(contactData.mail) ||
            hasText(contactData.web) ||
            !(contactData.socialMedia?.isEmpty() ?: true)
    }

    class ContactHolder(view: View) : SectionHeaderAdapter.SectionHeaderHolder(view) {
        val addressValue: TextView = view.findViewById(R.id.tvDetailAddressValue)
        val phoneValue: TextView = view.findViewById(R.id.tvDetailPhoneValue)
        val faxValue: TextView = view.findViewById(R.id.tvDetailFaxValue)
        val emailValue: TextView = view.findViewById(R.id.tvDetailEmailValue)
        val webValue: TextView = view.findViewById(R.id.tvDetailWebValue)
        val addressLayout: View = view.findViewById(R.id.addressLayout)
        val addressDivider: View = view.findViewById(R.id.address_divider)
        val phoneLayout: View = view.findViewById(R.id.phoneLayout)
        val faxLayout: View = view.findViewById(R.id.faxLayout)
        val emailLayout: View = view.findViewById(R.id.emailLayout)
        val webLayout: View = view.findViewById(R.id.webLayout)
        val socialMediaLayout: View = view.findViewById(R.id.socialMediaLayout)
    }

    // Sets the text and returns true if it is not blank
    private fun bindText(view: TextView, text: String?): Boolean {
        return when {
            text == null || text.isBlank() -> false
            else -> {
                view.text = text
                true
            }
        }
    }

    /**
     * Returns false and hides the whole icon row when there are no links; otherwise every platform
     * icon is bound, with missing links shown as disabled icons, and returns true.
     */
    private fun bindSocialLinks(holder: ContactHolder, urls: SocialMediaUrls?): Boolean {
        return when {
            urls == null || urls.isEmpty() -> {
                hide(holder.socialMediaLayout)
                false
            }
            else -> {
                val layout = holder.socialMediaLayout
                // One listener serves all icons; it tells them apart by the URL tag each icon
                // carries.
                val listener = ShareClickListener()
                bindIcon(layout.findViewById<ImageView>(R.id.ivFacebook), listener, urls.facebook,
                    R.drawable.ic_facebook, R.drawable.ic_facebook_disabled)
                bindIcon(layout.findViewById<ImageView>(R.id.ivTwitter), listener, urls.twitter,
                    R.drawable.ic_twitter, R.drawable.ic_twitter_disabled)
                bindIcon(layout.findViewById<ImageView>(R.id.ivInstagram), listener, urls.instagram,
                    R.drawable.ic_instagram, R.drawable.ic_instagram_disabled)
                bindIcon(layout.findViewById<ImageView>(R.id.ivXing), listener, urls.xing,
                    R.drawable.ic_xing, R.drawable.ic_xing_disabled)
                bindIcon(layout.findViewById<ImageView>(R.id.ivLinkedin), listener, urls.linkedIn,
                    R.drawable.ic_linkedin, R.drawable.ic_linkedin_disabled)
                bindIcon(layout.findViewById<ImageView>(R.id.ivYoutube), listener, urls.youtube,
                    R.drawable.ic_youtube, R.drawable.ic_youtube_disabled)
                bindIcon(layout.findViewById<ImageView>(R.id.ivPinterest), listener, urls.pinterest,
                    R.drawable.ic_pinterest, R.drawable.ic_pinterest_disabled)
                true
            }
        }
    }

    /**
     * Only a null URL selects the disabled icon and leaves no listener set; any non-null string,
     * even empty, gets the normal icon, the listener and the URL tag.
     */
    private fun bindIcon(imageView: ImageView, listener: ShareClickListener, url: String?,
                         @DrawableRes normalIconRes: Int, @DrawableRes offIconRes: Int) {
        when (url) {
            null -> imageView.setImageResource(offIconRes)
            else -> {
                imageView.setImageResource(normalIconRes)
                imageView.setOnClickListener(listener)
                ViewTags.setStringTag(imageView, url)
            }
        }
    }

    private inner class ShareClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // The URL comes from the tag set by bindIcon; an untagged view does nothing.
            val url = ViewTags.getStringTag(view)
            if (url == null) {
                return
            }
            // The tracked page name is the channel screen path with the entity id appended.
            val trackingPageName = AnalyticsTracker.ScreenPath.SM_CHANNEL_EXHIBITOR.toString() + data.entityId
            AnalyticsTracker.getInstance().sendScreenView(trackingPageName, null)
            CoreUtils.openUrl(url)
        }
    }

    private fun bindActions(holder: ContactHolder) {
        val mapUrl = data.mapUrl
        // Without a map URL the address row gets no tap action, only the long-press copy.
        if (mapUrl != null) {
            holder.addressLayout.setOnClickListener { openUrl(mapUrl, it) }
        }
        holder.phoneLayout.setOnClickListener { callPhone(it) }
        holder.emailLayout.setOnClickListener { sendMail(it) }
        holder.webLayout.setOnClickListener { openWeb(it) }

        // Every row shares one listener and gets a tag pairing its localized label with its raw
        // value, which the listener reads back on long press.
        val longClickListener = CopyOnLongClickListener()
        holder.addressLayout.setOnLongClickListener(longClickListener)
        ViewTags.setPairTag(holder.addressLayout, Pair(CoreUtils.getString(R.string.address_label), data.address))
        holder.phoneLayout.setOnLongClickListener(longClickListener)
        ViewTags.setPairTag(holder.phoneLayout, Pair(CoreUtils.getString(R.string.phone_label), data.phone))
        holder.faxLayout.setOnLongClickListener(longClickListener)
        ViewTags.setPairTag(holder.faxLayout, Pair(CoreUtils.getString(R.string.fax_label), data.fax))
        holder.emailLayout.setOnLongClickListener(longClickListener)
        ViewTags.setPairTag(holder.emailLayout, Pair(CoreUtils.getString(R.string.mail_label), data.mail))
        holder.webLayout.setOnLongClickListener(longClickListener)
        ViewTags.setPairTag(holder.webLayout, Pair(CoreUtils.getString(R.string.web_label), data.web))
    }

    private class CopyOnLongClickListener : View.OnLongClickListener {
        /**
         * Returns false when there is no tag or no value, leaving the long press unconsumed;
         * otherwise shows the copy menu with the label as title and reports it handled.
         */
        override fun onLongClick(view: View): Boolean {
            val pair = ViewTags.getPairTag(view)
            if (pair == null) {
                return false
            }
            val title = pair.first
            val text = pair.second

            val context = App.component.getContext()

            if (text == null) {
                return false
            }
            ViewUtils.showCopyMenu(context, view, title, text)

            return true
        }
    }

    private fun openUrl(newUrl: String, view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
        CoreUtils.showIntentDialogOnUiThread(intent)
    }

    private fun callPhone(view: View) {
        trackAction(AnalyticsTracker.AnalyticsEvent.CALL, "telNumber")
        CoreUtils.dialNumber(data.phone)
    }

    private fun sendMail(view: View) {
        trackAction(AnalyticsTracker.AnalyticsEvent.MAIL, "mailaddress")
        CoreUtils.sendEmail(null, null, data.mail)
    }

    private fun openWeb(view: View) {
        trackAction(AnalyticsTracker.AnalyticsEvent.WEB, "webaddress")
        CoreUtils.openUrl(data.web)
    }

    /**
     * Skips tracking when trackingName or entityId is null. For trackingName "Exhibitor", entityId
     * "42" and trackUri "telNumber" it sends "ExhibitorDetails_telNumber" and "Exhibitor_42".
     */
    private fun trackAction(action: AnalyticsTracker.AnalyticsEvent, trackUri: String) {
        val source = data.trackingName ?: return
        val objectId = data.entityId ?: return
        AnalyticsTracker.getInstance().trackContentSelection(
            action, source + "Details_" + trackUri, source + "_" + objectId)
    }


}

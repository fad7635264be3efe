/*
 * Turns a link action, given as a kind string or a LinkType plus string parameters, into app
 * navigation, an external intent, a mail chooser, a phone call or a backend connect request.
 * Callers enter through reactOnActionByKind or reactOnAction, which dispatch to one private
 * handler per link type, and through open for links with a MIME type. Most handlers read the
 * entity or page id from args[0] and an optional source id from args[1], check that the entity
 * exists locally, log an analytics event, and then show the page either as root or on the current
 * stack. Every path reports back as an ActionResult, so callers can tell whether the action was
 * handled or needs a login.
 */
package de.elmenex.messeapp.core.tools

import android.content.Intent
import android.net.Uri
import android.util.Log
import app2.App
import app2.R
import app.badge.CategoryPersistence
import app.badge.CategoryType
import app.customentity.CustomEntity
import app.customentity.CustomEntityRepository
import de.elmenex.messeapp.core.AnalyticsTracker
import de.elmenex.messeapp.core.list.SortOrder
import de.elmenex.messeapp.core.match.BackendHelper
import de.elmenex.messeapp.core.match.MatchRemoteDataSource.MatchItemType
import app.event.data.Event
import app.event.data.EventDate
import app.exhibitor.Exhibitor
import io.realm.RealmModel
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.runBlocking
import news.NewsItem
import app.persistence.Person
import app.product.Product
import app.trademark.Trademark

/**
 * Resolves link actions to pages, URLs, mails and phone calls.
 */
object ActionHandler {

    /** The handler itself, for the Java callers that read ActionHandler.instance. */
    @JvmField
    val instance: ActionHandler = this

    /**
     * Outcome of one action; target and errorMessage are set only on the not-logged-in path of
     * sendInstantConnectRequest, where target names the login destination the caller can open
     * next.
     */
    class ActionResult(val status: ActionStatus) {
        var target: String? = null
        var errorMessage: String? = null
    }

    /**
     * HANDLED_ERROR is produced only by sendInstantConnectRequest when no user is logged in; every
     * other failure, such as missing args, a missing entity or no activity, is NOT_HANDLED.
     */
    enum class ActionStatus {
        HANDLED_SUCCESS, HANDLED_ERROR, NOT_HANDLED
    }

    /**
     * Captured once, when the object is first accessed, so App.component must already be set up
     * before any action runs.
     */
    private val pageManager = App.component.userStore

    /**
     * A plain "displayRoot" string anywhere in args, including at positions the handlers also read
     * as ids, makes the page open as root instead of on the current page; the match is exact and
     * case-sensitive.
     */
    private fun shouldDisplayRoot(args: Array<String>): Boolean {
        return args.toList().contains("displayRoot")
    }

    private fun decodeSubject(subject: String): String? {
        if (subject.lowercase().contains("subject=")) {
            try {
                val startIndex = subject.indexOf("subject=", ignoreCase = true) + "subject=".length
                val ampIndex = subject.indexOf("&", startIndex)
                val endIndex = if (ampIndex > -1) ampIndex else subject.length
                val urlEncodedSubject = subject.substring(startIndex, endIndex)
                return URLDecoder.decode(urlEncodedSubject, "UTF-8").toString()
            } catch (e: UnsupportedEncodingException) {
                return null
            }
        }
        return null
    }

    private fun parseTrimmedList(list: String?): Array<String> {
        if (list == null || list == "") return arrayOf("")
        return list.split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .map { it.trim { c -> c <= ' ' } }
                .toTypedArray()
    }

    /**
     * Opens a Realm from App.component.events and closes it through use; refresh pulls in writes
     * made on other threads so a just-synced entity is found. Returns true and logs a warning when
     * no row of class c has realmId equal to id.
     */
    private fun isMissingEntity(c: Class<out RealmModel>, id: String): Boolean {
        return App.component.events.use { realm ->
            realm.refresh()
            val entity = realm.where(c).equalTo("realmId", id).findFirst()
            if (entity == null) {
                Log.w(
                    "ActionHandler",
                    String.format("Kein %s gefunden für ID: %s", c.simpleName, id)
                )
            }
            entity == null
        }
    }


    /**
     * Argument layout is args[0] recipients with an optional "?query", args[1] CC list, args[2]
     * BCC list, args[3] subject and args[4] body text; missing positions leave the extra null.
     */
    private fun sendMail(args: Array<String>): ActionResult {
        if (args.isEmpty()) return ActionResult(ActionStatus.NOT_HANDLED)

        val decodedSubject = decodeSubject(args[0])
        val recipientIndex = args[0].indexOf("?")
        val recipientString = args[0].substring(
            0,
            if (recipientIndex > -1) recipientIndex else args[0].length
        )

        val recipient = this.parseTrimmedList(recipientString)
        val ccRecipients = if (args.size > 1) this.parseTrimmedList(args[1]) else null
        val bccRecipients = if (args.size > 2) this.parseTrimmedList(args[2]) else null

        // The mailto URI carries only the first recipient, while EXTRA_EMAIL below passes the
        // whole list to the mail app.
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", recipient[0], null)
        )
        intent.putExtra(Intent.EXTRA_EMAIL, recipient)
        intent.putExtra(Intent.EXTRA_CC, ccRecipients)
        intent.putExtra(Intent.EXTRA_BCC, bccRecipients)
        // An explicit subject in args[3] wins over the one decoded from the query part of args[0].
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            if (args.size > 3) args[3] else decodedSubject
        )
        intent.putExtra(Intent.EXTRA_TEXT, if (args.size > 4) args[4] else null)

        // Starting the chooser needs a live activity; without one nothing is sent and the action
        // counts as not handled.
        val currentActivity = App.component.currentActivity
        if (currentActivity != null) {
            currentActivity.startActivity(
                Intent.createChooser(
                    intent,
                    CoreUtils.getString(R.string.SEND_MAIL_CHOOSER_TITLE)
                )
            )
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            Log.e("sendMail", "cannot send mail without activity context")
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Opens the hall map with no local existence check: args[0] is the hall, args[1] only feeds
     * the analytics key, and args[2] is the preselected day id or null.
     */
    private fun openSolrarix(actionType: String?, args: Array<String>): ActionResult {
        if (args.isEmpty()) return ActionResult(ActionStatus.NOT_HANDLED)

        val hallRealmId = args[0]
        val realmId = if (args.size > 1) args[1] else "unknown"
        val topicDayId = if (args.size > 2) args[2] else null

        // actionType here is the target string that reactOnAction passes in, so with target "home"
        // and args ["H1", "7"] the event is key "home_7" and value "solrarix_hall_H1".
        val metricsKey = "${actionType}_$realmId"
        val metricsValue = "solrarix_hall_$hallRealmId"
        AnalyticsTracker.getInstance().trackContentSelection(
            AnalyticsTracker.AnalyticsEvent.NAVIGATE,
            metricsKey,
            metricsValue
        )

        val solrarix = pageManager.solrarixPageItem().setHallName(hallRealmId).setSelectedDayId(topicDayId).build()
        if (this.shouldDisplayRoot(args)) solrarix.showAsRoot()
        else solrarix.showCurrentPage()
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Like the other detail handlers, the existence check runs before tracking, so an id missing
     * from the database produces neither an analytics event nor a page and returns NOT_HANDLED.
     */
    private fun openEventDateDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(EventDate::class.java, args[0])) {
            val realmId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            // For target "home" and args ["42", "7"] this tracks key "home_7" and value
            // "eventDateDetails_42"; without args[1] the key becomes "home_unknown".
            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "eventDateDetails_$realmId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            val eventDate = pageManager.eventDateDetailPageItem().setEventDateId(realmId).build()
            if (this.shouldDisplayRoot(args)) eventDate.showAsRoot()
            else eventDate.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Same flow as openEventDateDetails, checked against Event and opened through the event detail
     * page.
     */
    private fun openEventDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(Event::class.java, args[0])) {
            val realmId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "eventDetails_$realmId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            val event = pageManager.eventDetailPageItem().setEventId(realmId).build()
            if (this.shouldDisplayRoot(args)) event.showAsRoot()
            else event.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Same flow, checked against Person; args[0] becomes the person id of the detail page.
     */
    private fun openPersonDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(Person::class.java, args[0])) {
            val realmId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "person_$realmId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            val person = pageManager.personDetailPageItem().setPersonId(realmId).build()
            if (this.shouldDisplayRoot(args)) person.showAsRoot()
            else person.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    private fun openPersonFunctionList(actionType: String?, args: Array<String>): ActionResult {
        if (args.isEmpty()) return ActionResult(ActionStatus.NOT_HANDLED)

        val realmId = args[0]
        val realmId2 = if (args.size > 1) args[1] else "unknown"

        val metricsKey = "${actionType}_$realmId2"
        val metricsValue = "personFunction_$realmId"
        AnalyticsTracker.getInstance().trackContentSelection(
            AnalyticsTracker.AnalyticsEvent.NAVIGATE,
            metricsKey,
            metricsValue
        )

        Log.i("ActionHandler", "person function list action not implemented")
        return ActionResult(ActionStatus.NOT_HANDLED)
    }

    /**
     * Same flow, checked against NewsItem; the analytics value is prefixed "newsDetails_".
     */
    private fun openNewsDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(NewsItem::class.java, args[0])) {
            val realmId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "newsDetails_$realmId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            val news = pageManager.newsItemDetailPageItem().setNewsItemId(realmId).build()
            if (this.shouldDisplayRoot(args)) news.showAsRoot()
            else news.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Same flow, checked against Product and opened through the product detail page.
     */
    private fun openProductDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(Product::class.java, args[0])) {
            val realmId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "productDetails_$realmId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            val product = pageManager.productDetailPageItem().setProductId(realmId).build()
            if (this.shouldDisplayRoot(args)) product.showAsRoot()
            else product.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Same flow, checked against Trademark and opened through the trademark detail page.
     */
    private fun openTrademarkDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(Trademark::class.java, args[0])) {
            val realmId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "trademarkDetails_$realmId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            val trademark = pageManager.trademarkDetailPageItem().setTrademarkId(realmId).build()
            if (this.shouldDisplayRoot(args)) trademark.showAsRoot()
            else trademark.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Exhibitor ids are shown through the organization detail page, after a check against the
     * Exhibitor class.
     */
    private fun openExhibitorDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(Exhibitor::class.java, args[0])) {
            val exhibitorId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "exhibitorDetails_$exhibitorId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            val exhibitor = pageManager.organizationDetailPageItem().setOrganizationId(exhibitorId).build()
            if (this.shouldDisplayRoot(args)) exhibitor.showAsRoot()
            else exhibitor.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }


    /**
     * Tracking happens before the lookup, so a page id that the user store does not know is still
     * counted in analytics even though the result is NOT_HANDLED.
     */
    private fun openTargetPage(actionType: String?, args: Array<String>): ActionResult {
        if (args.isEmpty()) return ActionResult(ActionStatus.NOT_HANDLED)

        val realmId = args[0]
        val realmId2 = if (args.size > 1) args[1] else "unknown"

        val metricsKey = "${actionType}_$realmId2"
        val metricsValue = "target_$realmId"
        AnalyticsTracker.getInstance().trackContentSelection(
            AnalyticsTracker.AnalyticsEvent.NAVIGATE,
            metricsKey,
            metricsValue
        )

        // args[0] is a page id resolved by the user store; a null page is logged and reported as
        // not handled.
        val page = pageManager.getPageItem(realmId)
        if (page != null) {
            if (this.shouldDisplayRoot(args)) page.showAsRoot()
            else page.showCurrentPage()
            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        } else {
            Log.e("ActionHandler", "openPageForId failed: no page for id $realmId found.")
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Opens the list page filtered to one category. CategoryPersistence is closed by use, and the
     * early returns inside the block leave openCategory itself, because use is inline, while still
     * closing it.
     */
    private fun openCategory(
        actionType: String?,
        args: Array<String>,
        categoryType: CategoryType
    ): ActionResult {
        if (args.isEmpty()) return ActionResult(ActionStatus.NOT_HANDLED)

        val realmId = args[0]
        val realmId2 = if (args.size > 1) args[1] else "unknown"

        return CategoryPersistence.builder().build().use { f ->
            val metricsKey = "${actionType}_$realmId2"
            val metricsValue = "${categoryType.key}_category_$realmId"
            AnalyticsTracker.getInstance().trackContentSelection(
                AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                metricsKey,
                metricsValue
            )

            // The type filter makes an id that exists under a different category type count as
            // missing.
            val category = f.findCategory(realmId) { c -> c.type == categoryType }

            if (category == null) {
                Log.e(
                    "ActionHandler",
                    "gotoCategory failed: Category (id: $realmId  type: $categoryType) does not exist"
                )
                return ActionResult(ActionStatus.NOT_HANDLED)
            }

            // Each supported type maps to its list builder; event dates are grouped
            // chronologically by day, custom entities take a single category id, and any other
            // type gives null and ends as NOT_HANDLED below.
            val page = when (categoryType) {
                CategoryType.EXHIBITOR -> {
                    pageManager.exhibitorsListPageItem().withCategoryIds(realmId)
                }
                CategoryType.TRADEMARK -> {
                    pageManager.trademarksListPageItem().withCategoryIds(realmId)
                }
                CategoryType.PRODUCT -> {
                    pageManager.productsListPageItem().withCategoryIds(realmId)
                }
                CategoryType.EVENT -> {
                    pageManager.eventsListPageItem().withCategoryIds(realmId)
                }
                CategoryType.EVENTDATE -> {
                    pageManager.eventDatesListPageItem().setGroupBy(SortOrder.CHRONOLOGICAL_GROUP_BY_DAY).setCategoryIds(realmId)
                }
                CategoryType.CUSTOM_ENTITY -> {
                    pageManager.customEntitiesListPageItem().setCategoryId(realmId)
                }
                else -> {
                    null
                }
            }

            if (page == null) {
                Log.e("ActionHandler", "gotoCategory failed: $realmId $categoryType")
                return ActionResult(ActionStatus.NOT_HANDLED)
            }

            // The list page takes its title from the category that was found.
            val pageItem = page.withTitle(category.title).build()
            if (this.shouldDisplayRoot(args)) pageItem.showAsRoot()
            else pageItem.showCurrentPage()

            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Needs hall and stand: args[0] is the hall, args[1] the stand to mark, and args[2] only feeds
     * the analytics key; the tracked value is always "target_solrarix".
     */
    private fun openSolrarixStand(actionType: String?, args: Array<String>): ActionResult {
        if (args.size < 2) {
            // we need at least 2 params
            return ActionResult(ActionStatus.NOT_HANDLED)
        }

        val hallRealmId = args[0]
        val standId = args[1]
        val realmId2 = if (args.size > 2) args[2] else "unknown"

        val metricsKey = "${actionType}_$realmId2"
        val metricsValue = "target_solrarix"
        AnalyticsTracker.getInstance().trackContentSelection(
            AnalyticsTracker.AnalyticsEvent.NAVIGATE,
            metricsKey,
            metricsValue
        )

        val solrarix = pageManager.solrarixPageItem().setHallName(hallRealmId).setMarkedStandName(standId).build()
        if (this.shouldDisplayRoot(args)) solrarix.showAsRoot()
        else solrarix.showCurrentPage()

        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Takes a comma-separated hall id list in args[0] and tracks no analytics.
     */
    private fun openHallsList(args: Array<String>): ActionResult {
        if (args.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }

        val hallRealmIdsString = args[0]
        val listPageBuilder = pageManager.hallsListPageItem()
        // Unlike parseTrimmedList, entries are not trimmed, so "h1, h2" yields "h1" and " h2";
        // only trailing empty entries such as in "h1,h2," are removed.
        val hallRealmIds = hallRealmIdsString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val page = listPageBuilder.withRealmIds(*hallRealmIds).build()
        if (this.shouldDisplayRoot(args)) page.showAsRoot()
        else page.showCurrentPage()

        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Logs a CALL event rather than NAVIGATE and passes args[0] unchanged to CoreUtils.dialNumber.
     */
    private fun dialNumber(actionType: String?, args: Array<String>): ActionResult {
        if (args.isEmpty()) return ActionResult(ActionStatus.NOT_HANDLED)

        val phone = args[0]
        val realmId2 = if (args.size > 1) args[1] else "unknown"

        val metricsKey = "${actionType}_$realmId2"
        val metricsValue = "telNumber_$phone"
        AnalyticsTracker.getInstance().trackContentSelection(
            AnalyticsTracker.AnalyticsEvent.CALL,
            metricsKey,
            metricsValue
        )
        CoreUtils.dialNumber(phone)
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    /**
     * Checks existence through isMissingEntity, then loads the entity again through
     * CustomEntityRepository, which is closed by use; the return inside the block leaves this
     * method directly.
     */
    private fun openCustomEntityDetails(actionType: String?, args: Array<String>): ActionResult {
        if (args.isNotEmpty() && !this.isMissingEntity(CustomEntity::class.java, args[0])) {
            val customEntityId = args[0]
            val realmId2 = if (args.size > 1) args[1] else "unknown"

            return CustomEntityRepository.builder().build().use { f ->
                val entity = f.findByRealmId(customEntityId)

                if (entity == null) {
                    Log.w("ActionHandler", "Keine Custom Entity gefunden für ID: $customEntityId")
                    return ActionResult(ActionStatus.NOT_HANDLED)
                }

                val metricsKey = "${actionType}_$realmId2"
                // The analytics value uses the loaded entity's id rather than args[0].
                val metricsValue = "customEntity_${entity.id}"
                AnalyticsTracker.getInstance().trackContentSelection(
                    AnalyticsTracker.AnalyticsEvent.NAVIGATE,
                    metricsKey,
                    metricsValue
                )

                // The detail page is addressed by the realm id from args[0] used as page id.
                val page = pageManager.dynamicDetailPageItem().setPageId(customEntityId).build()
                if (this.shouldDisplayRoot(args)) page.showAsRoot()
                else page.showCurrentPage()

                ActionResult(ActionStatus.HANDLED_SUCCESS)
            }
        } else {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }
    }

    /**
     * Suspends on the backend call, so it can only run inside the runBlocking block of
     * reactOnAction. args[0] is the connect token; it always opens on the current page, tracks no
     * analytics and ignores displayRoot.
     */
    private suspend fun sendInstantConnectRequest(args: Array<String>): ActionResult {
        if (args.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }

        val token = args[0]

        // Before any network call, a missing login returns HANDLED_ERROR with a message and a
        // login target so the caller can send the user to log in.
        if (!BackendHelper.isLoggedIn()) {
            val result = ActionResult(ActionStatus.HANDLED_ERROR)
            result.errorMessage = CoreUtils.getString(R.string.NOT_LOGGED_IN_ERROR)
            result.target = CoreUtils.getString(R.string.LOGIN_TARGET)
            return result
        }

        // A null connection from the backend means the token gave no result and the action is not
        // handled.
        val connection = BackendHelper.fetchPersonConnection(token)
        if (connection == null) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        } else {
            val personId = connection.targetId
            // The connected person must also exist locally, or the detail page would have nothing
            // to show.
            if (isMissingEntity(Person::class.java, personId)) {
                return ActionResult(ActionStatus.NOT_HANDLED)
            }

            val launch = App.component.userStore.personDetailPageItem().setPersonId(personId).build()
            launch.showCurrentPage()

            return ActionResult(ActionStatus.HANDLED_SUCCESS)
        }
    }

    /**
     * Opens the match lists page on the tab for matchItemType and always reports success.
     */
    private fun showMatchConnection(matchItemType: MatchItemType, args: Array<String>): ActionResult {
        if (args.isNotEmpty()) {
            val selectedConnectionId = args[0]
        }
        val matchPage = App.component.userStore.matchListsPageItem().withInitialTab(matchItemType).build()
        matchPage.showCurrentPage()

        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }


    /**
     * Maps the kind string with parseActionType, so an unknown kind becomes LinkType.NONE and ends
     * as NOT_HANDLED.
     */
    fun reactOnActionByKind(target: String?, actionKind: String, vararg params: String): ActionResult {
        return reactOnAction(target, parseActionType(actionKind), *params)
    }

    /**
     * target is passed to the handlers as the first part of their analytics key, for example
     * "home" gives keys like "home_7". runBlocking makes the calling thread wait until the chosen
     * handler returns, which includes the backend call in the MATCH_INSTANT_CONNECT branch.
     */
    fun reactOnAction(target: String?, actionType: LinkType, vararg params: String): ActionResult {
        val args = params.toList().toTypedArray()
        return runBlocking {
            return@runBlocking when (actionType) {
                LinkType.PAGE_LINK -> this@ActionHandler.openTargetPage(target, args)
                LinkType.URL -> this@ActionHandler.openUrl(target, args)
                LinkType.ORGANIZATION_LINK -> this@ActionHandler.openExhibitorDetails(target, args)
                LinkType.ORGANIZATION_CATEGROY_LINK -> this@ActionHandler.openCategory(target, args, CategoryType.EXHIBITOR)
                LinkType.NEWS_LINK -> this@ActionHandler.openNewsDetails(target, args)
                LinkType.NEWS_CATEGORY_LINK -> this@ActionHandler.openCategory(target, args, CategoryType.NEWS)
                LinkType.EVENT_LINK -> this@ActionHandler.openEventDetails(target, args)
                LinkType.EVENT_CATEGORY_LINK -> this@ActionHandler.openCategory(target, args, CategoryType.EVENT)
                LinkType.EVENTDATE_LINK -> this@ActionHandler.openEventDateDetails(target, args)
                LinkType.EVENTDATE_CATEGORY_LINK -> this@ActionHandler.openCategory(target, args, CategoryType.EVENTDATE)
                LinkType.PERSON_LINK -> this@ActionHandler.openPersonDetails(target, args)
                LinkType.PERSONFUNCTION_LINK -> this@ActionHandler.openPersonFunctionList(target, args)
                LinkType.HALL_LINK -> this@ActionHandler.openSolrarix(target, args)
                LinkType.STAND_LINK -> this@ActionHandler.openSolrarixStand(target, args)
                LinkType.CUSTOMENTITY_LINK -> this@ActionHandler.openCustomEntityDetails(target, args)
                LinkType.CUSTOMENTITY_CATEGORY_LINK -> this@ActionHandler.openCategory(target, args, CategoryType.CUSTOM_ENTITY)
                LinkType.SEND_MAIL -> this@ActionHandler.sendMail(args)
                LinkType.SPECIFIC_HALL_LIST -> this@ActionHandler.openHallsList(args)
                LinkType.TRADEMARK_LINK -> this@ActionHandler.openTrademarkDetails(target, args)
                LinkType.TRADEMARK_CATEGORY_LINK -> this@ActionHandler.openCategory(target, args, CategoryType.TRADEMARK)
                LinkType.PRODUCT_LINK -> this@ActionHandler.openProductDetails(target, args)
                LinkType.PRODUCT_CATEGORY_LINK -> this@ActionHandler.openCategory(target, args, CategoryType.PRODUCT)
                LinkType.SHOW_MATCH_CONNECTION_REQUEST -> this@ActionHandler.showMatchConnection(MatchItemType.REQUESTED, args)
                LinkType.SHOW_MATCH_CONNECTION_CONNECTED -> this@ActionHandler.showMatchConnection(MatchItemType.CONNECTED, args)
                LinkType.MATCH_INSTANT_CONNECT -> this@ActionHandler.sendInstantConnectRequest(args)
                LinkType.PROCESS_CHAT_MESSAGE -> this@ActionHandler.showMatchConnection(MatchItemType.CHAT, args)
                // Link types without a branch here, such as NONE and GET_CHAT_MESSAGE, reach the
                // else branch and give NOT_HANDLED.
                LinkType.PHONE -> this@ActionHandler.dialNumber(target, args)
                else -> ActionResult(ActionStatus.NOT_HANDLED)
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, which is why several spellings map to the same type,
     * for example "organizationcategory" and "organizationCategory"; null and unknown strings give
     * NONE.
     */
    fun parseActionType(actionType: String?): LinkType {
        if (actionType == null) return LinkType.NONE
        return when (actionType) {
            "navigateToPersonFunction" -> LinkType.PERSONFUNCTION_LINK
            "getChatMessage" -> LinkType.GET_CHAT_MESSAGE
            "organizationlink" -> LinkType.ORGANIZATION_LINK
            "navigateToCustomEntity" -> LinkType.CUSTOMENTITY_LINK
            "eventdatecategorylink" -> LinkType.EVENTDATE_CATEGORY_LINK
            "navigateToCustomEntityCategory" -> LinkType.CUSTOMENTITY_CATEGORY_LINK
            "exhibitorCategory" -> LinkType.ORGANIZATION_CATEGROY_LINK
            "navigateToEventCategory" -> LinkType.EVENT_CATEGORY_LINK
            "navigateToEventDate" -> LinkType.EVENTDATE_LINK
            "productlink" -> LinkType.PRODUCT_LINK
            "organizationcategory" -> LinkType.ORGANIZATION_CATEGROY_LINK
            "organizationCategory" -> LinkType.ORGANIZATION_CATEGROY_LINK
            "showMatchConnectionRequest" -> LinkType.SHOW_MATCH_CONNECTION_REQUEST
            "navigateToExhibitorCategory" -> LinkType.ORGANIZATION_CATEGROY_LINK
            "navigateToSolrarix" -> LinkType.HALL_LINK
            "trademarkcategorylink" -> LinkType.TRADEMARK_CATEGORY_LINK
            "externURL" -> LinkType.URL
            "externUrl" -> LinkType.URL
            "trademarklink" -> LinkType.TRADEMARK_LINK
            "organizationcategorylink" -> LinkType.ORGANIZATION_CATEGROY_LINK
            "eventdatelink" -> LinkType.EVENTDATE_LINK
            "customentitycategorylink" -> LinkType.CUSTOMENTITY_CATEGORY_LINK
            "organizationnewslink" -> LinkType.NEWS_LINK
            "hallList" -> LinkType.SPECIFIC_HALL_LIST
            "halllink" -> LinkType.HALL_LINK
            "customEntity" -> LinkType.CUSTOMENTITY_LINK
            "url" -> LinkType.URL
            "page" -> LinkType.PAGE_LINK
            "eventDate" -> LinkType.EVENTDATE_LINK
            "eventlink" -> LinkType.EVENT_LINK
            "personfunctionlink" -> LinkType.PERSONFUNCTION_LINK
            "event" -> LinkType.EVENT_LINK
            "phone" -> LinkType.PHONE
            "navigateToEvent" -> LinkType.EVENT_LINK
            "navigateToExhibitor" -> LinkType.ORGANIZATION_LINK
            "showMatchConnectionConnected" -> LinkType.SHOW_MATCH_CONNECTION_CONNECTED
            "internURL" -> LinkType.URL
            "internUrl" -> LinkType.URL
            "executeURL" -> LinkType.URL
            "executeUrl" -> LinkType.URL
            "personlink" -> LinkType.PERSON_LINK
            "solrarixStand" -> LinkType.STAND_LINK
            "organizationnewscategorylink" -> LinkType.NEWS_CATEGORY_LINK
            "navigateToPerson" -> LinkType.PERSON_LINK
            "productcategorylink" -> LinkType.PRODUCT_CATEGORY_LINK
            "pagelink" -> LinkType.PAGE_LINK
            "connect" -> LinkType.MATCH_INSTANT_CONNECT
            "navigateToEventDateCategory" -> LinkType.EVENTDATE_CATEGORY_LINK
            "customentitylink" -> LinkType.CUSTOMENTITY_LINK
            "navigateToRequest" -> LinkType.PAGE_LINK
            "processChatMessage" -> LinkType.PROCESS_CHAT_MESSAGE
            "organization" -> LinkType.ORGANIZATION_LINK
            "sendMail" -> LinkType.SEND_MAIL
            "newslink" -> LinkType.NEWS_LINK
            "exhibitor" -> LinkType.ORGANIZATION_LINK
            "standlink" -> LinkType.STAND_LINK
            "eventcategorylink" -> LinkType.EVENT_CATEGORY_LINK
            "openExternURLRequest" -> LinkType.URL
            "openInternURLRequest" -> LinkType.URL
            else -> LinkType.NONE
        }
    }

    /**
     * Opens a link with a known MIME type, such as a document in a link list: a PDF goes to
     * [PdfViewer], any other type to the apps that show it (after the usual confirmation). Without
     * a type the link is opened like a URL action.
     */
    fun open(target: String?, url: String?, mimeType: String?): ActionResult {
        // A null or empty URL is never handled.
        if (url.isNullOrEmpty()) return ActionResult(ActionStatus.NOT_HANDLED)
        // Without a MIME type the URL becomes args[0] of openUrl, so it is tracked with source
        // "unknown" and routed by its suffix.
        if (mimeType.isNullOrEmpty()) return openUrl(target, arrayOf(url))

        // Both branches below need an activity, either for PdfViewer or for the intent dialog.
        val activity = App.component.currentActivity ?: return ActionResult(ActionStatus.NOT_HANDLED)
        // Lower-casing with Locale.US makes "application/PDF" match too; a plain substring test
        // means any type containing "pdf" goes to PdfViewer.
        if (mimeType.lowercase(Locale.US).contains("pdf")) {
            PdfViewer.open(activity, url)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(url), mimeType)
            CoreUtils.showIntentDialogOnUiThread(intent)
        }
        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }

    private fun openUrl(url: String?, args: Array<String>): ActionResult {
        if (args.isEmpty()) {
            return ActionResult(ActionStatus.NOT_HANDLED)
        }

        val targetUrl = args[0]
        val realmId2 = if (args.size > 1) args[1] else "unknown"

        val metricsKey = "${url}_$realmId2"
        val metricsValue = "url_$targetUrl"
        AnalyticsTracker.getInstance().trackContentSelection(
            AnalyticsTracker.AnalyticsEvent.OPEN_URL,
            metricsKey,
            metricsValue
        )

        // Tracking has already happened, so a URL opened without an activity is still counted
        // while the result is NOT_HANDLED.
        val activity = App.component.currentActivity ?: return ActionResult(ActionStatus.NOT_HANDLED)

        // Order matters: telephone schemes go first and pass the whole string, scheme included, to
        // CoreUtils.dialNumber.
        if (targetUrl.startsWith("tel:") || targetUrl.startsWith("telprompt:")) {
            CoreUtils.dialNumber(targetUrl)
        } else if (targetUrl.endsWith(".mp4")) {
            val videoLink = Uri.parse(targetUrl)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(videoLink, "video/mp4")
            CoreUtils.showIntentDialogOnUiThread(intent)
        } else if (targetUrl.lowercase(Locale.US).endsWith(".pdf")) {
            PdfViewer.open(activity, targetUrl)
        } else {
            // Any other URL goes to a plain ACTION_VIEW intent shown through the UI-thread intent
            // dialog.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(targetUrl)
            CoreUtils.showIntentDialogOnUiThread(intent)
        }

        return ActionResult(ActionStatus.HANDLED_SUCCESS)
    }
}

/*
 * Downloads the routing data set through JsonS3Webservice and turns its JSON into Realm node,
 * edge, navigation-link and routing-info objects. These are stored through three repositories
 * bound to the realm passed to the constructor. updateRouting drives the whole run: it checks the
 * status and ETag, marks stored items unconfirmed, fills the in-memory maps, links edges to their
 * targets, attaches everything and closes the repositories at the end. Edges are collected by
 * target id before all nodes exist, so linking has to wait until every node is imported. Config
 * values go to a separate events realm inside their own transaction.
 */
package app.routing2

import android.util.Log
import app.realm.FavoriteSession
import app.route.Edge
import app.route.EdgeRepository
import app.route.Node
import app.route.NodeRepository
import app.route.NavigationLink
import app.route.RoutingInfo
import app.route.RoutingInfoRepository
import app.util.isModified
import app.util.storeEtag
import app2.App
import core.AppModule
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.ConfigJson
import de.elmenex.messeapp.core.update.json.EdgeJson
import de.elmenex.messeapp.core.update.json.InfoBlockJson
import de.elmenex.messeapp.core.update.json.JsonS3Webservice
import de.elmenex.messeapp.core.update.json.LocalizedBlockJson
import de.elmenex.messeapp.core.update.json.LocalizedLocationBlockJson
import de.elmenex.messeapp.core.update.json.LocalizedPoiBlockJson
import de.elmenex.messeapp.core.update.json.NodeJson
import de.elmenex.messeapp.core.update.json.PoiJson
import de.elmenex.messeapp.core.update.json.RoutingWebserviceResponse
import io.realm.Realm
import io.realm.RealmList
import java.net.HttpURLConnection
import javax.inject.Inject
import retrofit2.Response

class RoutingDataUpdater(realm: Realm) {
    private val TAG = RoutingDataUpdater::class.java.simpleName
    private val nodeRepository: NodeRepository
    private val edgeRepository: EdgeRepository
    private val infoRepository: RoutingInfoRepository
    /**
     * Holds imported nodes keyed by their JSON id. linkEdges looks up targets here, and persistAll
     * attaches these values.
     */
    private val nodesByRealmId: MutableMap<String, Node> = LinkedHashMap<String, Node>()
    /**
     * Groups edges by target node id. For example, an edge from A to B is stored under "B" even if
     * B has not been read yet.
     */
    private val pendingEdges: MutableMap<String, MutableList<Edge>> = LinkedHashMap<String, MutableList<Edge>>()
    /**
     * This single routing-info object is filled by applyInfo, and persistAll attaches it even when
     * the response had no info block.
     */
    private val routingInfo: RoutingInfo = RoutingInfo()

    /**
     * Must be set before updateRouting runs. If it is not, the access throws, and the catch there
     * turns that into a false result.
     */
    @Inject lateinit var jsonS3Webservice: JsonS3Webservice

    init {
        nodeRepository = NodeRepository.builder()
            .setDataSource(AppModule.ROUTING)
            .setRealm(realm)
            .build()

        edgeRepository = EdgeRepository.builder()
            .setDataSource(AppModule.ROUTING)
            .setRealm(realm)
            .build()

        infoRepository = RoutingInfoRepository.builder()
            .setDataSource(AppModule.ROUTING)
            .setRealm(realm)
            .build()

        App.component.registerTaskHandler(this)
    }

    /**
     * Returns true on success, and also when the service answers 403 or the data is unmodified.
     * Returns false on an empty body or any thrown error. force bypasses only the ETag check, not
     * the 403 check.
     */
    fun updateRouting(force: Boolean): Boolean {
        try {
            val response: Response<RoutingWebserviceResponse> = jsonS3Webservice.routing().execute()
            val statusCode = CoreUtils.getEffectiveId(response.raw())
            // A second call object is built only to read its request URL for logging; it is never
            // executed.
            val url: String = jsonS3Webservice.routing().request().url.toString()
            if (statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                Log.w(TAG, "webservice not available: $url")
                return true
            }

            // isModified checks the raw response. For example, when the data is unmodified and
            // force is false, the ETag is stored and all import work is skipped.
            if (!response.raw().isModified() && !force) {
                Log.i(TAG, "skip unmodified webservice: $url")
                response.raw().storeEtag()
                return true
            }

            // A null body, for example from an error status other than 403, returns false before
            // any stored item is marked.
            val webservice = response.body()
            if (webservice == null) {
                return false
            }

            // Clears the confirmed flag on every stored item before import, so items not attached
            // again in this run are the stale ones dropped later.
            setRepositoriesIdle()

            applyConfig(webservice.config)
            applyInfo(webservice.info)
            importNodes(webservice.nodes)
            // Must run after importNodes, because targets are looked up in nodesByRealmId.
            linkEdges()

            // Items are attached first, then stale ones are dropped, then the repositories are closed.
            persistAll()
            saveRepositories()
            response.raw().storeEtag()
            return true
        } catch (throwable: Throwable) {
            Log.e(TAG, "failed", throwable)
            return false
        } finally {
            // Runs on every exit path, including the early returns and the catch, so the
            // repositories are closed after each call.
            closeRepositories()
        }
    }

    private fun applyConfig(config: ConfigJson?) {
        if (config == null) {
            return
        }

        // Writes into the events realm, not the routing realm, in its own transaction, so it
        // commits independently of the routing import.
        App.component.getEvents().executeTransaction(
            Realm.Transaction { realm: Realm? ->
                applyConfigToTopicDays(config, realm!!)
            })
    }

    private fun applyConfigToTopicDays(config: ConfigJson, realm: Realm) {
        // Every FavoriteSession gets the same two config values. A null config never reaches here,
        // because applyConfig returns first.
        for (topicDay: FavoriteSession in realm.where<FavoriteSession>(FavoriteSession::class.java).findAll()) {
            topicDay.setDefaultTitle(config.defaultEntry)
            topicDay.setFallbackDescription(config.defaultExit)
        }
    }

    private fun importNodes(nodes: ArrayList<NodeJson>) {
        for (json: NodeJson in nodes) {
            val node: Node = Node()
            node.setRealmId(json.id)
            node.setNameFrom(Node.NodeType.fromString(json.type))
            node.setLabel(localizedName(json.localizedBlock))
            // The match is case-sensitive: "closed" sets the flag, but "Closed" does not.
            node.setFlagged(json.status.equals("closed", ignoreCase = false))
            node.setFloorName(localizedOpening(json.localizedBlock))
            node.setParentId(localizedInfo(json.localizedBlock))

            // POIs and edges are read before the node is stored; at this point edges only queue up
            // in pendingEdges.
            importPois(node, json.pois)
            addEdges(node, json.edges)
            nodesByRealmId.put(node.getRealmId(), node)
        }
    }

    private fun addEdges(node: Node, edges: ArrayList<EdgeJson>) {
        for (json: EdgeJson in edges) {
            val edge: Edge = Edge()
            edge.setSource(node)
            edge.setEdgeType(Edge.EdgeType.fromString(json.type))
            edge.setLength(json.weight)
            // Creates the bucket for a target id on first use. Later edges to the same id are
            // appended, so duplicates are kept.
            if (!pendingEdges.containsKey(json.target)) {
                pendingEdges.put(json.target, ArrayList<Edge>())
            }
            val target: MutableList<Edge>? = pendingEdges.get(json.target)
            target?.add(edge)
        }
    }

    private fun importPois(node: Node, pois: ArrayList<PoiJson>?) {
        // A null pois list still yields an empty link list, so every node gets a non-null list.
        val navigationLinks = RealmList<NavigationLink?>()
        if (pois != null) {
            for (json: PoiJson in pois) {
                val navigationLink: NavigationLink = NavigationLink()
                // The link id is the node id plus the icon, so node "n7" with icon "wc" gives
                // "n7_wc". Two POIs with the same icon on one node share that id.
                navigationLink.setRealmId(node.getRealmId() + "_" + json.icon)
                navigationLink.setIcon(json.icon)
                navigationLink.setSubtitle1(localizedSubtitle1(json.localized))
                navigationLink.setSubtitle2(localizedSubtitle2(json.localized))

                navigationLinks.add(navigationLink)
            }
        }
        node.setLinkedItems(navigationLinks)
    }

    private fun applyInfo(info: InfoBlockJson?) {
        if (info == null) {
            return
        }

        // Uses a fixed id so that every run writes the same single record.
        routingInfo.setRealmId("routingInfoSingleton")
        routingInfo.setName(localizedLocationName(info.localized))
        routingInfo.setStreet(localizedStreet(info.localized))
        routingInfo.setZip(localizedZip(info.localized))
        routingInfo.setCity(localizedCity(info.localized))
        routingInfo.setCountry(localizedCountry(info.localized))
        routingInfo.setEntryNavigationId(info.entryNavigationId)
        routingInfo.setExitNavigationId(info.exitNavigationId)
        // Both lists are replaced with empty ones first, so a null source list leaves them empty
        // rather than keeping old ids.
        routingInfo.setArrivalNavigationIds(RealmList<String>())
        routingInfo.setDepartureNavigationIds(RealmList<String>())

        if (info.arrivalNavigationIds != null) {
            for (id in info.arrivalNavigationIds!!) {
                routingInfo.getArrivalNavigationIds().add(id)
            }
        }
        if (info.departureNavigationIds != null) {
            for (id in info.departureNavigationIds!!) {
                routingInfo.getDepartureNavigationIds().add(id)
            }
        }
    }

    // edges were collected by target id; resolve the targets once all nodes are imported
    private fun linkEdges() {
        // Each edge in a bucket gets the node whose id is the bucket key. An id with no imported
        // node is logged once per edge.
        for (entry: MutableMap.MutableEntry<String, MutableList<Edge>> in pendingEdges.entries) {
            for (edge: Edge in entry.value) {
                val target: Node? = nodesByRealmId.get(entry.key)
                if (target == null) {
                    Log.e(TAG, "unknown target " + entry.key + " for edge")
                }
                edge.setTarget(target)
            }
        }
    }

    private fun persistAll() {
        infoRepository.attach(routingInfo)
        // Nodes are attached before edges, and each target bucket is attached as one batch.
        nodeRepository.attach(nodesByRealmId.values)
        for (edges: MutableList<Edge> in pendingEdges.values) {
            edgeRepository.attach(edges)
        }
    }

    private fun saveRepositories() {
        nodeRepository.getUnconfirmed()
        edgeRepository.getUnconfirmed()
        infoRepository.getUnconfirmed()
    }

    private fun setRepositoriesIdle() {
        nodeRepository.setConfirmedAll(false)
        edgeRepository.setConfirmedAll(false)
        infoRepository.setConfirmedAll(false)
    }

    private fun closeRepositories() {
        nodeRepository.close()
        edgeRepository.close()
        infoRepository.close()
    }

    /**
     * Each localized helper reads the language config on every call. "de" picks the de block and
     * any other value picks defaultLang. A missing block or missing language returns null; for
     * example, config "en" with only a de block gives null.
     */
    private fun localizedLocationName(localized: LocalizedLocationBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.name
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.name
        }
    }

    private fun localizedInfo(localized: LocalizedBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.info
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.info
        }
    }

    private fun localizedStreet(localized: LocalizedLocationBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.street
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.street
        }
    }

    private fun localizedZip(localized: LocalizedLocationBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.zip
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.zip
        }
    }

    private fun localizedCity(localized: LocalizedLocationBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.city
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.city
        }
    }

    private fun localizedCountry(localized: LocalizedLocationBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.country
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.country
        }
    }

    private fun localizedName(localized: LocalizedBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.name
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.name
        }
    }

    private fun localizedOpening(localized: LocalizedBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.opening
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.opening
        }
    }

    /**
     * The same rule applies to POI subtitles, reading sub1 here and sub2 below.
     */
    private fun localizedSubtitle1(localized: LocalizedPoiBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.sub1
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.sub1
        }
    }

    private fun localizedSubtitle2(localized: LocalizedPoiBlockJson?): String? {
        if (CoreUtils.getLanguageConfig() == "de") {
            return if (localized == null || localized.de == null) null else localized.de.sub2
        } else {
            return if (localized == null || localized.defaultLang == null) null else localized.defaultLang.sub2
        }
    }
}

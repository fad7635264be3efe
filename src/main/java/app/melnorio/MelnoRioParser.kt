/*
 * Fetches the navigation document from the webservice, or reads the bundled localized
 * navigation.json, and writes it into Realm through seven repositories that all share the
 * constructor's Realm and the FLEX_NAVI data source. updateNavigation is the only public method:
 * it clears the confirmed flags in every repository, then saves files, share contexts, the three
 * root configuration kinds and the navigation items in that order, because items look files and
 * share contexts up by id. Icons marked "original" are gathered along the way and written to
 * preferences. Unconfirmed local files are then deleted from disk, the repositories are closed,
 * and the response ETag is stored last.
 */
package app.melnorio

import android.util.Log
import app.contacts.AssetPaths
import app.localfile.LocalFile
import app.localfile.LocalFileManager
import core.AppModule
import app.navigation.MenuLink
import app.navigation.MenuLinkManager
import app.navigation.NavigationItem
import app.navigation.NavigationItemManager
import app.sharing.ShareContext
import app.sharing.ShareManager
import app.util.isModified
import app.util.storeEtag
import app2.App
import app2.AppSettings
import com.fasterxml.jackson.databind.ObjectMapper
import confirm.MenuEntry
import confirm.RootElement
import confirm.RootElementConfirmer
import confirm.RootGroup
import confirm.RootItemConfirmer
import confirm.RootItemGroupConfirmer
import de.elmenex.messeapp.core.list.SortOrder
import de.elmenex.messeapp.core.tools.CoreUtils
import de.elmenex.messeapp.core.update.json.JsonWebservice
import de.elmenex.messeapp.core.update.json.MenuGroupJson
import de.elmenex.messeapp.core.update.json.NavigationContentJson
import de.elmenex.messeapp.core.update.json.NavigationFileGroupJson
import de.elmenex.messeapp.core.update.json.NavigationItemJson
import de.elmenex.messeapp.core.update.json.NavigationWebserviceResponse
import de.elmenex.messeapp.core.update.json.RootElementConfigJson
import de.elmenex.messeapp.core.update.json.RootElementGroupJson
import de.elmenex.messeapp.core.update.json.RootElementItemJson
import de.elmenex.messeapp.core.update.json.ShareContextJson
import io.realm.Realm
import java.io.File
import javax.inject.Inject

class MelnoRioParser constructor(realm: Realm) {
    /**
     * This is a lateinit field, so reading it before it is set throws
     * UninitializedPropertyAccessException; only the webservice path of updateNavigation reads it.
     */
    @Inject
    lateinit var jsonWebservice: JsonWebservice

	@Inject
    lateinit var topicManager: AppSettings

    private val itemRepo: NavigationItemManager
    private val fileRepo: LocalFileManager
    private val menuLinkRepo: MenuLinkManager
    private val shareContextRepo: ShareManager
	private val configRepo: RootElementConfirmer
	private val groupRepo: RootItemConfirmer
	private val rootItemRepo: RootItemGroupConfirmer

    /**
     * Names of icons whose icon mode is "original"; stored in the preferences.
     */
    private val originalIcons = LinkedHashSet<String>()

    init {
        itemRepo = NavigationItemManager.builder()
            .setDataSource(AppModule.FLEX_NAVI)
            .setRealm(realm)
            .build()
        fileRepo = LocalFileManager.builder()
            .withDataSource(AppModule.FLEX_NAVI)
            .setRealm(realm)
            .build()
        menuLinkRepo = MenuLinkManager.builder()
            .setDataSource(AppModule.FLEX_NAVI)
            .setRealm(realm)
            .build()
        shareContextRepo = ShareManager.builder()
            .withDataSource(AppModule.FLEX_NAVI)
            .setRealm(realm)
            .build()
		configRepo = RootElementConfirmer.builder()
			.setDataSource(AppModule.FLEX_NAVI)
			.setRealm(realm)
			.build()
		groupRepo = RootItemConfirmer.builder()
			.setDataSource(AppModule.FLEX_NAVI)
			.setRealm(realm)
			.build()
		rootItemRepo = RootItemGroupConfirmer.builder()
			.setDataSource(AppModule.FLEX_NAVI)
			.setRealm(realm)
			.build()

        App.component.registerTask(this)
    }

    /**
     * Called only at the end of a successful update, so an early return or a failed run leaves
     * every repository open.
     */
    private fun closeRealms() {
        itemRepo.close()
        fileRepo.close()
        shareContextRepo.close()
        menuLinkRepo.close()
		configRepo.close()
		groupRepo.close()
		rootItemRepo.close()
    }

    /**
     * Queries unconfirmed entries in every repository, but only the local-file result is acted on:
     * each unconfirmed file that has a path is removed from the app's files directory, and a
     * failed delete is only logged.
     */
    private fun deleteUnconfirmedFiles() {
        itemRepo.findAllUnconfirmed()
        shareContextRepo.getUnconfirmed()
		menuLinkRepo.findAllUnconfirmed()
		configRepo.findUnconfirmed()
		groupRepo.findUnconfirmed()
		rootItemRepo.findUnconfirmed()

        val files = fileRepo.findAllUnconfirmed()
        for (localFile in files) {
            // Files without a path are skipped.
            val filePath = localFile.path ?: continue
            val file = File(CoreUtils.getFilesDirPath(), filePath)
            if (!file.delete()) {
                Log.w("MelnoRioParser", "${file.absolutePath} could not be deleted.")
            }
        }
    }

    /**
     * The group's baseurl is prefixed to each file url by plain concatenation, so base "/files/"
     * and url "a.svg" give "/files/a.svg"; no separator is added.
     */
    private fun saveFiles(groups: ArrayList<NavigationFileGroupJson>) {
        for (group in groups) {
            val baseurl = group.baseurl
            for (file in group.files) {
                val localFile = LocalFile()
                localFile.id = file.id
                localFile.path = file.filename
                localFile.url = baseurl + file.url
                localFile.version = file.version
                fileRepo.save(localFile)
            }
        }
    }

    /**
     * Links each item listed in one menu group to the parent item. groupPosition is the group's
     * index within the parent, and menuGroupPosition is the index within the full id list, so a
     * skipped unknown id leaves a gap: ids a, x, b with x unknown store positions 0 and 2.
     */
    private fun saveMenuLinks(item: NavigationItemJson, group: MenuGroupJson, groupPosition: Int) {
        val localItem = itemRepo.findById(item.id)
        if (localItem == null) { Log.e("MelnoRioParser", "no item found for id ${item.id}")}
        // The parent must already have been saved by saveItem; if it is missing, no link of this
        // group is stored.
        if (localItem == null) return

        for (indexedItemId in group.itemIds.withIndex()) {
            val menuLink = MenuLink()
            val localLinkItem = itemRepo.findById(indexedItemId.value)
            if (localLinkItem == null) { Log.e("MelnoRioParser", "no item found for id ${indexedItemId.value}")}
            if (localLinkItem == null) continue
            menuLink.item = localLinkItem
            menuLink.parent = localItem
            menuLink.groupPosition = groupPosition
            menuLink.menuGroupPosition = indexedItemId.index
            menuLinkRepo.save(menuLink)
        }
    }

    /**
     * Maps one JSON item to a new NavigationItem; the referenced file and share context are looked
     * up by id, so they must be saved before any item.
     */
    private fun saveItem(item: NavigationItemJson) {
        val realmItem = NavigationItem()
        realmItem.id = item.id
        realmItem.type = item.type
        // A missing title falls back to pageTitle, and the button title below in turn falls back
        // to this result.
        realmItem.title = if (item.title == null) item.pageTitle else item.title
        realmItem.icon = item.icon
        if (item.iconMode == "original" && item.icon != null) {
            originalIcons.add(item.icon!!)
        }
        realmItem.subtitle = item.subtitle
        realmItem.buttonTitle = if (item.buttonTitle == null) realmItem.title else item.buttonTitle
        realmItem.description = item.description
        realmItem.file = if (item.fileId == null) null else fileRepo.findById(item.fileId!!)
        realmItem.backgroundColorHex = item.backgroundColorHex
        realmItem.url = item.url
        realmItem.shareContext = if (item.shareContextId == null) null else shareContextRepo.findByRealmId(item.shareContextId!!)
        realmItem.categoryType = item.categoryType
        realmItem.parentCategoryId = item.parentCategoryId
        realmItem.categoryId = item.categoryId
        realmItem.newsSourceId = item.newsSourceid
        realmItem.navigationTarget = item.navigationTarget
        realmItem.personFunctionId = item.personFunctionId
        realmItem.entityType = item.entityType
        realmItem.entityId = item.entityId
        realmItem.mode = item.mode
        realmItem.filter = item.filter
        // A missing autorotate value means false.
        realmItem.autorotate = if (item.autorotate == null) false else item.autorotate!!
        try {
            // If SortOrder.fromString throws IllegalArgumentException, the error is logged,
            // sortOrder is not assigned and the item is still saved.
            realmItem.sortOrder = if (item.sortorder == null) null else SortOrder.fromString(item.sortorder!!)
        } catch (e: IllegalArgumentException) {
            Log.e("MelnoRioParser", "illegal sort order: ${item.sortorder}")
        }
        itemRepo.save(realmItem)
    }

    /**
     * Two passes: every item is saved before any menu link, so a link can point at an item that
     * appears later in the list.
     */
    private fun saveItems(items: ArrayList<NavigationItemJson>) {
        for (item in items) { saveItem(item) }

        val linkItems = ArrayList<NavigationItemJson>()
        for (item in items) {
            val menugroups = item.menugroups
            if (menugroups != null) { linkItems.add(item) }
        }

        for (item in linkItems) {
            val groups = item.menugroups ?: continue
            for (indexedGroup in groups.withIndex()) {
                saveMenuLinks(item, indexedGroup.value, indexedGroup.index)
            }
        }
    }

    /**
     * Order matters here: files and share contexts are stored before items because saveItem
     * resolves them by id, while root configs keep target ids only as strings.
     */
    private fun saveContent(content: NavigationContentJson) {
        saveFiles(content.fileGroups)
        saveShareContexts(content.shareContexts)
		saveRootConfigs(RootElement.Type.DASHBOARD, content.dashboardConfigs)
		saveRootConfigs(RootElement.Type.NAVIGATION_DRAWER, content.navigationDrawerConfigs)
		saveRootConfigs(RootElement.Type.APP_SHORTCUTS, content.appShortcutConfigs)
        saveItems(content.navigationItems)
    }

    /**
     * Each JSON group becomes a fresh RootGroup positioned by its index in the list; only the
     * group's items are read.
     */
    private fun saveRootGroups(parent: RootElement, groups: ArrayList<RootElementGroupJson>) {
		for (indexedConfig in groups.withIndex()) {
			val rootGroup = RootGroup()
			saveRootItems(rootGroup, parent, indexedConfig.index, indexedConfig.value.items)
		}
	}

    /**
     * Entries are added to the group and saved one by one, and the group itself is saved once
     * after the loop, even when every item was skipped.
     */
    private fun saveRootItems(rootGroup: RootGroup, parent: RootElement, rootGroupPosition: Int, items: ArrayList<RootElementItemJson>) {
		rootGroup.rootElement = parent
		rootGroup.position = rootGroupPosition

		for (indexedMenuItem in items) {
			val menuEntry = MenuEntry()
			// An item without a title or targetId is skipped before it is added or saved; the icon
			// goes to note and iconSelected to detail.
			menuEntry.name = indexedMenuItem.title ?: continue
			menuEntry.description = indexedMenuItem.targetId  ?: continue
			menuEntry.note = indexedMenuItem.icon
			menuEntry.detail = indexedMenuItem.iconSelected

			if (indexedMenuItem.iconMode == "original") {
				if (indexedMenuItem.icon != null) {
					originalIcons.add(indexedMenuItem.icon!!)
				}

				if (indexedMenuItem.iconSelected != null) {
					originalIcons.add(indexedMenuItem.iconSelected!!)
				}
			}

			rootGroup.entries.add(menuEntry)
			groupRepo.save(menuEntry)
		}

		rootItemRepo.save(rootGroup)
	}

	/**
	 * A null list saves nothing for that type. Each RootElement is saved before its groups. With
	 * explicit groups, each group takes its index; otherwise the flat items list becomes one group
	 * at position 0, and a config with neither keeps only the element.
	 */
	private fun saveRootConfigs(type: RootElement.Type, configs: ArrayList<RootElementConfigJson>?) {
		if (configs == null) { return }

		for (indexedConfig in configs) {
			val rootElement = RootElement()
			rootElement.type = type
			rootElement.label = indexedConfig.customValue
			rootElement.fromUtcDateTime = indexedConfig.fromUtcDateTime
			configRepo.save(rootElement)

			if (indexedConfig.groups != null) {
				saveRootGroups(rootElement, indexedConfig.groups!!)
			} else {
				val rootGroup = RootGroup()
				saveRootItems(rootGroup, rootElement, 0, indexedConfig.items ?: continue)
			}
		}
	}

	/**
	 * Literal backslash-n sequences become real line breaks; title maps to organizer, shorttext to
	 * recipient and text to subject.
	 */
	private fun saveShareContexts(shareContexts: ArrayList<ShareContextJson>?) {
		if (shareContexts == null) {
			return
		}
		for (shareContext in shareContexts) {
			val localShare = ShareContext()
			localShare.realmId = shareContext.id
			localShare.organizer = if (shareContext.title == null) null else shareContext.title!!.replace("\\n", "\n")
			localShare.recipient = if (shareContext.shorttext == null) null else shareContext.shorttext!!.replace("\\n", "\n")
			localShare.subject = if (shareContext.text == null) null else shareContext.text!!.replace("\\n", "\n")
			shareContextRepo.save(localShare)
		}
	}

	/**
	 * Replaces the whole "originalIcons" set in one write; apply commits asynchronously. The set
	 * keeps growing across calls on the same instance.
	 */
	private fun storeOriginalIcons() {
        CoreUtils.getPreferences().edit().putStringSet("originalIcons", originalIcons).apply()
    }

    /**
     * Clears every repository's confirmed flag, or synced flag for share contexts, before anything
     * is saved; the unconfirmed queries after saving then run against this reset state.
     */
    private fun resetConfirmed() {
        itemRepo.setAllConfirmed(false)
        fileRepo.setAllConfirmed(false)
        shareContextRepo.setAllSynced(false)
        menuLinkRepo.setAllConfirmed(false)
		configRepo.updateAll(false)
		groupRepo.updateAll(false)
		rootItemRepo.updateAll(false)
    }

    /**
     * Loads the navigation data from the webservice (or from the bundled assets) and parses it into newly created
     * Realm objects.<br></br>
     * When everything went fine, old objects that are no longer present in the response will be deleted and all
     * used Realm instances are closed.
     *
     * @return Returns TRUE when the navigation was processed or the webservice reported it as unmodified, FALSE on failure.
     */
    fun updateNavigation(forceUpdate: Boolean, fromAssets: Boolean): Boolean {
        val navigationWebserviceResponse: NavigationWebserviceResponse?
        var fetched: okhttp3.Response? = null
        try {
            if (fromAssets) {
                AssetPaths.openLocalized("navigation.json").use {
                    navigationWebserviceResponse = ObjectMapper().readValue(it, NavigationWebserviceResponse::class.java)
                }
            }
            else {
                val response = jsonWebservice.navigation().execute()
                Log.i("MelnoRioParser", "navigation: ${response.raw().request.url}")
                if (!response.raw().isModified() && !forceUpdate) {
                    //we can skip further processing if the resource didn't change and no update is forced
                    Log.i("MelnoRioParser", "skip unmodified navigation webservice")
                    // The ETag is stored even on this early return, and the repositories stay open
                    // because closeRealms is not reached.
                    response.raw().storeEtag()
                    return true
                }
                fetched = response.raw()
                navigationWebserviceResponse = response.body()
            }

            // A null body counts as failure; no Realm flag has been reset yet at this point.
            if (navigationWebserviceResponse == null) return false
        } catch (t: Throwable) {
            Log.e("MelnoRioParser", "failed", t)
            return false
        }

        try {
            // These steps must run in this order: reset flags, save content, store icons, handle
            // unconfirmed entries, close the repositories, then store the ETag, so the stored ETag
            // never moves past content that failed to save.
            resetConfirmed()
            saveContent(navigationWebserviceResponse.content)
            storeOriginalIcons()
            deleteUnconfirmedFiles()
            closeRealms()
            fetched?.storeEtag()
            return true
        } catch (t: Throwable) {
            Log.e("MelnoRioParser", "failed", t)
            return false
        }
    }
}

package app.content

import app.action.PageItem
import app2.App

/**
 * The registered page item whose page id is this string, or null if none is registered.
 */
fun String.toPageItem(): PageItem? = App.component.getUserStore().getPageItem(this)

/*
 * Fluent builder base that collects page settings and copies them onto a page item taken from an
 * injected provider. The self type B lets every setter return the concrete builder through an
 * unchecked cast, so chains keep subclass methods. Settings stay on the builder, so each later
 * build() applies them again to whatever instance the provider returns.
 */
package app.action

import androidx.annotation.CallSuper
import de.elmenex.messeapp.core.tools.CoreUtils
import javax.inject.Provider

@Suppress("UNCHECKED_CAST")
abstract class PageItemBuilder<B : PageItemBuilder<B, P>, P : PageItem>(private val provider: Provider<P>?) {
    @set:JvmName("assignTitle") protected var title: String? = null
    protected var customTitle: String? = null
    protected var badgeText: String? = null
    @set:JvmName("assignPageId") protected var pageId: String? = null
    private var defaultTitleText: String? = null
    /**
     * Fallback that build() uses when no title was set; subclasses can override it.
     */
    protected open val defaultTitle: String?
        get() = defaultTitleText

    fun withTitleRes(titleResId: Int): B {
        title = CoreUtils.getString(titleResId)
        return this as B
    }

    /**
     * Joins the remaining parts with ": ". After null parts are dropped, "Fair" and "Hall 3" give
     * "Fair: Hall 3", and a null result from CoreUtils leaves the title unchanged.
     */
    fun withTitle(vararg titleElements: String?): B {
        val strings: Array<String?>? = CoreUtils.removeNullsFromArray<String>(
            String::class.java, titleElements
        )
        if (strings == null) {
            return this as B
        }
        val sb = StringBuilder()
        for (s in strings) {
            if (sb.length == 0) {
                sb.append(s)
            } else {
                sb.append(": ").append(s)
            }
        }
        title = sb.toString()
        return this as B
    }

    fun withCustomTitle(customTitle: String?): B {
        this.customTitle = customTitle
        return this as B
    }

    fun withPageId(id: String?): B {
        pageId = id
        return this as B
    }
    
    private var parentPage: PageItem? = null

    fun chain(): B {
        return this as B
    }

    fun withParentPage(parentPage: PageItem?): B {
        this.parentPage = parentPage
        return this as B
    }

    private var iconName: String? = null
    private var colorHex: String? = null

    // The same setters under the names the navigation builder uses for a menu entry.
    fun pageId(id: String?): B = withPageId(id)

    /**
     * Passes the single title as a one-part withTitle call.
     */
    fun title(title: String?): B = withTitle(title)

    fun icon(iconName: String?): B {
        this.iconName = iconName
        return this as B
    }

    fun color(colorHex: String?): B {
        this.colorHex = colorHex
        return this as B
    }

    fun withBadgeText(badgeText: String?): B {
        this.badgeText = badgeText
        return this as B
    }

    @CallSuper
    open fun build(): P {
        val pageItem: P? = provider?.get()
        if (pageItem != null) {
            // An explicit title wins over defaultTitle.
            pageItem.title = if (title != null) title else defaultTitle
            pageItem.customTitle = customTitle
            pageItem.badgeText = badgeText
            pageItem.pageId = pageId
            pageItem.parentPage = parentPage
            pageItem.iconName = iconName
            pageItem.colorHex = colorHex
        }
        // With a null provider, or a null instance from it, this throws a NullPointerException.
        return pageItem!!
    }
}

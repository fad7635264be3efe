/*
 * Page item holding a news item id, registered under its title, whose buildFragment returns a new
 * NewsItemStoryFragment on every call.
 */
package app.detail

import app.action.PageItem
import app.content.NewsItemStoryFragment
import javax.inject.Inject

class NewsItemPageItem @Inject
internal constructor() : PageItem() {

    lateinit var newsItemId: String;


    override fun getRegistrationKey(): String? {
        return title;
    }

    override fun buildFragment(): NewsItemStoryFragment {
        return NewsItemStoryFragment()
    }


}

/*
 * User profile list section reporting its count, three by default, as the view type.
 */
package app.listfields

import app.detail3.ViewTypeProvider

class UserProfileListSection @JvmOverloads constructor(
        private val count: Int = 3
) : Section(SectionType.USER_PROFILE_LIST), ViewTypeProvider {

    override fun getViewType(): Int =
        count

}

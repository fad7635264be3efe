/*
 * Has no settings of its own and only passes the FragmentPageItem provider to PageItemBuilder,
 * which does the building.
 */
package app.fragment2;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class FragmentPageItemBuilder
        extends PageItemBuilder<FragmentPageItemBuilder, FragmentPageItem> {

    @Inject
    FragmentPageItemBuilder(Provider<FragmentPageItem> fragmentPageItemProvider) {
        super(fragmentPageItemProvider);
    }

}

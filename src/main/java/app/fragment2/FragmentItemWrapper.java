/*
 * Page item builder for FragmentItem that hands its injected FragmentItem provider to
 * PageItemBuilder and adds nothing else.
 */
package app.fragment2;

import javax.inject.Inject;
import javax.inject.Provider;

import app.action.PageItemBuilder;

public class FragmentItemWrapper extends PageItemBuilder<FragmentItemWrapper, FragmentItem> {

    @Inject
    FragmentItemWrapper(Provider<FragmentItem> pageItemProvider) {
        super(pageItemProvider);
    }

}

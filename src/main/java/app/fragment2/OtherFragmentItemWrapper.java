/*
 * Page item builder for OtherFragmentItem. It hands its injected provider to PageItemBuilder and
 * replaces the default title with the otherPageTitle string resource, read through
 * CoreUtils.getString.
 */
package app.fragment2;

import app2.R;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

import app.action.PageItemBuilder;
import de.elmenex.messeapp.core.tools.CoreUtils;

public class OtherFragmentItemWrapper extends PageItemBuilder<OtherFragmentItemWrapper, OtherFragmentItem> {
    @Inject
    OtherFragmentItemWrapper(Provider<OtherFragmentItem> pageItemProvider) {
        super(pageItemProvider);
    }

    @NotNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.otherPageTitle);
    }
}

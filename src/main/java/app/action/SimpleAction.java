/*
 * Runs a stored action in place of showing a page: performDisplay passes the page id, action kind
 * and params to ActionHandler.INSTANCE. It returns null for both the registration key and the
 * fragment, and its kind and params are set by SimpleActionBuilder.
 */
package app.action;

import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.activities.BaseActivity;
import de.elmenex.messeapp.core.tools.ActionHandler;

import javax.inject.Inject;

public class SimpleAction extends PageItem {

    private String actionKind;
    private String[] actionParams;

    @Inject
    SimpleAction() {
    }

    @Override
    protected void performDisplay(Class<? extends BaseActivity> activity) {
        ActionHandler.INSTANCE.reactOnActionByKind(getPageId(), actionKind, actionParams);
    }

    public void setActionKind(String actionKind) {
        this.actionKind = actionKind;
    }

    public void setActionParams(String... actionParams) {
        this.actionParams = actionParams;
    }

    @Override
    protected String getRegistrationKey() {
        return null;
    }

    @Override
    protected Fragment buildFragment() {
        return null;
    }

}

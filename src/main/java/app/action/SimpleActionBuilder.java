package app.action;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

public class SimpleActionBuilder extends PageItemBuilder<SimpleActionBuilder, SimpleAction> {

    private String actionKind;
    private String[] actionParams;

    @Inject
    SimpleActionBuilder(Provider<SimpleAction> provider) {
        super(provider);
    }

    /**
     * Both checks run before super.build(), so an incomplete builder throws before any
     * SimpleAction is obtained. Only null is rejected; an empty params array passes.
     */
    @NonNull
    @Override
    public SimpleAction build() {
        if (actionKind == null) {
            throw new IllegalArgumentException("action kind must be set");
        }
        if (actionParams == null) {
            throw new IllegalArgumentException("action params must be set");
        }
        SimpleAction simpleAction = super.build();
        simpleAction.setActionKind(actionKind);
        simpleAction.setActionParams(actionParams);
        return simpleAction;
    }

}

package app.action;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class UpdateActionBuilder extends PageItemBuilder<UpdateActionBuilder, UpdateAction> {

    /**
     * Defaults to true, so built actions take the finishWithUpdate path.
     */
    private boolean runUpdate = true;

    @Inject
    UpdateActionBuilder(Provider<UpdateAction> provider) {
        super(provider);
    }

    @NotNull
    @Override
    public UpdateAction build() {
        // super.build() supplies the UpdateAction. runUpdate is applied afterwards and replaces
        // that field's default of false.
        UpdateAction updateAction = super.build();
        updateAction.setRunUpdate(runUpdate);
        return updateAction;
    }

}

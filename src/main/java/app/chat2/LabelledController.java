/*
 * Page item builder that adds a label: setLabel stores it on the builder, and build lets the
 * parent create the model and then copies the label onto it, null if setLabel was never called.
 */
package app.chat2;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class LabelledController extends PageItemBuilder<LabelledController, LabelledModel> {

    String label;

    @Inject
    LabelledController(Provider<LabelledModel> modelProvider) {
        super(modelProvider);
    }

    @Override
    @NonNull
    public LabelledModel build() {
        LabelledModel model = super.build();
        model.label = label;
        return model;
    }

    public LabelledController setLabel(String label) {
        this.label = label;
        return this;
    }
}

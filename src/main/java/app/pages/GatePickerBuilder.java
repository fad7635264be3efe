/*
 * Builds a GatePickerIntent. setGateType and setTopicDate store their values in a Bundle under the
 * keys "gateType" and "topicDate", and setIndex keeps an int apart. build takes the intent from
 * the base builder, then hands it the bundle as extras and the index as request code.
 */
package app.pages;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;

public class GatePickerBuilder extends
        PageItemBuilder<GatePickerBuilder, GatePickerIntent> {

    private Bundle arguments = new Bundle();
    /**
     * Stays 0 when setIndex is never called, so the request code is then 0.
     */
    private int index;

    @Inject
    GatePickerBuilder(Provider<GatePickerIntent> fragmentProvider) {
        super(fragmentProvider);
    }

    @NonNull
    @Override
    public GatePickerIntent build() {
        GatePickerIntent intent = super.build();
        intent.setExtras(arguments);
        intent.setRequestCode(index);

        return intent;
    }

    public GatePickerBuilder setGateType(GatePickerIntent.GateType gateType) {
        arguments.putSerializable("gateType", gateType);
        return this;
    }

    public GatePickerBuilder setIndex(int index) {
        this.index = index;
        return this;
    }

    public GatePickerBuilder setTopicDate(Date topicDate) {
        arguments.putSerializable("topicDate", topicDate);
        return this;
    }

}

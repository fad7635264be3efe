/*
 * Page item that opens RoutingGatePickerActivity_, set as its activity class in the constructor;
 * GateType names the two gate kinds, ENTRANCE and EXIT.
 */
package app.pages;

import de.elmenex.messeapp.core.activities.RoutingGatePickerActivity_;

import app.fragment2.ActivityPageItem;

import javax.inject.Inject;

public class GatePickerIntent extends ActivityPageItem {

    @Inject
    GatePickerIntent() {
        setActivityClass2(RoutingGatePickerActivity_.class);
    }

    public static enum GateType {
        ENTRANCE,
        EXIT
    }

}

/*
 * Shows an event location's name as a single line under a fixed location title. When the location
 * has a link type, the whole block becomes clickable. A click dispatches on that link type: page
 * links open a stored page item with extra params, and stand links look the stand up in Realm and
 * open the solrarixPageItem page for its hall with that stand marked. Every other type goes to the
 * action handler with "event" as its kind. The block hides itself when the location is missing or
 * its name is blank.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app.action.PageItem;
import app.data2.Stand;
import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.event.data.EventLocation;
import app.listfields.LocationField;
import app.listfields.Section;
import app2.App;
import app2.R;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.messeapp.core.tools.CoreUtils;

public class LocationBlock extends TitledBlock<LocationField> {

    public enum LocationKey {
        TEXT
    }

    private final EnumValueMapper<LocationKey, EventLocation> arguments;

    public LocationBlock(EnumValueMapper<LocationKey, EventLocation> arguments) {
        super(R.layout.textBlockLayout);
        this.arguments = arguments;
    }

    private void handleTextClick(EventLocation location, View v) {
        String targetId = location.getLinkId();
        // The link type is never null here, because setupViews only sets the click listener when
        // it is present.
        switch (location.getLinkType()) {
            case PAGE_LINK:
                PageItem pageItem = App.component.getUserStore().getPageItem(targetId);
                // An unknown page id makes the click do nothing.
                if (pageItem != null) {
                    pageItem.putExtraParams(location.getActionParams());
                    pageItem.showCurrentPage();
                }
                break;
            case STAND_LINK:
                // Looks the stand up by its realmId field. findFirst returns null when no stand
                // matches, and that click then does nothing.
                Stand stand = activity.getRealm()
                        .where(Stand.class)
                        .equalTo("realmId", targetId)
                        .findFirst();
                if (stand != null) {
                    App.component.getUserStore().solrarixPageItem()
                            .setHallName(stand.getHall().getId())
                            .setMarkedStandName(stand.getStandId())
                            .build()
                            .showCurrentPage();
                }
                break;
            default:
                ActionHandler.instance.reactOnAction("event", location.getLinkType(), targetId);
                break;
        }
    }

    @Override
    protected String getSectionTitle(DetailFragmentBase.DetailType detailType) {
        return CoreUtils.getString(R.string.locationLabel);
    }

    @Override
    public boolean setupViews(DetailFragmentBase.DetailType detailType) {

        super.setupViews(detailType);

        EventLocation location = getValue(arguments, LocationKey.TEXT);
        // A null location and a blank name both hide the block.
        if (location == null || CoreUtils.isBlank(location.getName())) {
            blockView.setVisibility(View.GONE);
            return false;
        }

        TextView primary = blockView.findViewById(R.id.primaryText);
        primary.setText(location.getName());
        blockView.findViewById(R.id.secondaryText).setVisibility(View.GONE);

        // Without a link type the block shows the name but takes no clicks.
        if (location.getLinkType() == null) return true;

        blockView.setOnClickListener(v -> handleTextClick(location, v));
        return true;
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.LOCATION;
    }

    @Override
    public void close() {

    }
}

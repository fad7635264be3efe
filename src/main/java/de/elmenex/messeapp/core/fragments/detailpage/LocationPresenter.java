/*
 * Shows an item's date in a location block. When the mapper supports DATE, the block lists the
 * formatted date and, on a second line, either the full-time label or the start-to-end time range.
 * Otherwise START_DATE and END_DATE are formatted as a range through a string resource. The block
 * is hidden when the resulting text is empty.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import app.listfields.DateField;
import app.listfields.Section;

import app.contacts.DateTextFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationPresenter extends TitledBlock<DateField> {

    public enum LocationField {
        DATE,
        START_DATE,
        END_DATE,
        IS_FULL_TIME,
    }

    private final EnumValueMapper<LocationField, Object> data3;

    public LocationPresenter(EnumValueMapper<LocationField, Object> data3) {
        super(R.layout.locationBlock);
        this.data3 = data3;
    }

    @Override
    protected String getSectionTitle(DetailFragmentBase.DetailType type) {
        return CoreUtils.getString(R.string.locationTitle);
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.LOCATION;
    }

    @Override
    public boolean setupViews(DetailFragmentBase.DetailType type) {
        super.setupViews(type);

        String dateText = null;

        Date from = getValue(data3, LocationField.START_DATE);
        Date to = getValue(data3, LocationField.END_DATE);
        boolean fullTime = valueOr(data3, LocationField.IS_FULL_TIME, false);

        if (isSupported(data3, LocationField.DATE)) {
            Date current = getValue(data3, LocationField.DATE);

            String dateString = DateTextFormatter.formatDate(current, false);
            String timeString = CoreUtils.formatDateRange(from, to);

            List<String> parts = new ArrayList<>();

            // Lines are added only when non-empty, so a missing date with a time range yields only
            // the range line. A full-time item never shows its time range.
            if (!dateString.isEmpty()) parts.add(dateString);

            if (fullTime) {
                parts.add(CoreUtils.getString(R.string.fullTime));
            } else if (!timeString.isEmpty()) {
                parts.add(timeString);
            }

            dateText = CoreUtils.joinWithSeparator("\n", parts);
        } else {
            String fromText;
            String toText;
            // A missing bound or two equal bounds use the full date format; two distinct dates are
            // each shown by day only.
            if (from == null || to == null || from.equals(to)) {
                fromText = DateTextFormatter.formatDate(from, false);
                toText = DateTextFormatter.formatDate(to, false);
            } else {
                fromText = DateTextFormatter.formatDay(from);
                toText = DateTextFormatter.formatDay(to);
            }

            dateText = CoreUtils.formatPairFromResource(fromText, toText, R.string.dateRangeFormat);
        }

        if (CoreUtils.isEmptyOrNullString(dateText)) {
            blockView.setVisibility(View.GONE);
        } else {
            ((TextView) blockView.findViewById(R.id.dateText)).setText(dateText);
        }

        // The detail line is hidden in every case, whether or not a date was shown.
        blockView.findViewById(R.id.dateDetail).setVisibility(View.GONE);

        return true;
    }

    @Override
    public void close() {}
}

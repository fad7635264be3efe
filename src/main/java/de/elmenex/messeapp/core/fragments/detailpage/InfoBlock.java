/*
 * Shows up to two lines of info under a title taken from the same arguments. AppConfig.showSearch
 * decides which value becomes the title: company when it is set, function when it is not. The
 * other of the two may then become the first line, with department as the second. useLegacyMenu
 * hides the whole block. setupViews runs the base setup and then refreshContent. refreshContent
 * hides the block when all three values are empty, and hides only the content area when no line is
 * left.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;
import app.listfields.InfoField;
import app.listfields.Section;
import app2.R;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.ArrayList;
import java.util.List;

public class InfoBlock extends TitledBlock<InfoField> {

    public enum InfoKey {
        FUNCTION, COMPANY, DEPARTMENT
    }

    private final EnumValueMapper<InfoKey, String> arguments;

    public InfoBlock(EnumValueMapper<InfoKey, String> arguments) {
        super(R.layout.textBlockLayout);
        this.arguments = arguments;
    }

    @Override
    public void refreshContent() {
        String function = getValue(arguments, InfoKey.FUNCTION);
        String company = getValue(arguments, InfoKey.COMPANY);
        String department = getValue(arguments, InfoKey.DEPARTMENT);

        // The whole block is hidden only if the joined values are empty. Otherwise it stays
        // visible, even when the filtering below leaves no lines.
        if (app.text.StringUtils.join(new String[]{function, company, department}).isEmpty()) {
            blockView.setVisibility(View.GONE);
            return;
        }
        blockView.setVisibility(View.VISIBLE);


        List<String> texts = new ArrayList<>();
        // With showSearch the company is the title, so function is offered as the first line and
        // the title may wrap. Without it, the function is the title and company is offered
        // instead.
        if (AppConfig.getInstance().showSearch) {
            TextView section = blockView.findViewById(R.id.titleText);
            section.setSingleLine(false);
            if (!CoreUtils.isBlank(function)) {
                texts.add(function);
            }
        } else {
            if (!CoreUtils.isBlank(company)) {
                texts.add(company);
            }
        }
        if (!CoreUtils.isBlank(department)) {
            texts.add(department);
        }

        // If texts is empty, only the content area is hidden, so the title stays visible.
        if (texts.isEmpty()) {
            blockView.findViewById(R.id.contentContainer).setVisibility(View.GONE);
        } else {
            blockView.findViewById(R.id.contentContainer).setVisibility(View.VISIBLE);
            TextView[] views = {
                    blockView.findViewById(R.id.primaryText),
                    blockView.findViewById(R.id.secondaryText),
            };
            // For texts [function, department] both views are filled. For texts [department] it
            // goes into primaryText and secondaryText is hidden.
            for (int i = 0; i < views.length; i++) {
                TextView v = views[i];
                if (texts.size() > i) {
                    v.setText(texts.get(i));
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected String getSectionTitle(DetailFragmentBase.DetailType detailType) {
        if (AppConfig.getInstance().showSearch) {
            return getValue(arguments, InfoKey.COMPANY);
        }
        return getValue(arguments, InfoKey.FUNCTION);
    }

    @Override
    public boolean setupViews(DetailFragmentBase.DetailType detailType) {


        // This is checked before super.setupViews, so under the legacy menu the title is never set
        // up.
        if (AppConfig.getInstance().useLegacyMenu) {
            blockView.setVisibility(View.GONE);
            return false;
        }

        super.setupViews(detailType);
        refreshContent();
        return true;
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.INFO;
    }

    @Override
    public void close() {

    }
}

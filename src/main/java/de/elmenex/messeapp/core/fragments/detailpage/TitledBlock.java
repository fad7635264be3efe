/*
 * Adds a section title to a detail block: setupViews records the page type in contentType and
 * shows the title the subclass supplies.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import app2.R;

import app.detail.DetailFragmentBase.DetailType;
import app.listfields.Section;

public abstract class TitledBlock<DB extends Section> extends BaseDetailBlock<DB>
{
	protected DetailType contentType;

	TitledBlock(int layoutId) { super(layoutId); }

	@Override
	@CallSuper
	public boolean setupViews(DetailType detailType)
	{
		this.contentType = detailType;
		TextView sectionTitle = blockView.findViewById(R.id.sectionTitle);
		String sectionTitleText = getSectionTitle(detailType);
		// A null title hides the delimiter if the layout has one, otherwise the title view; an
		// empty string still sets an empty title.
		if (sectionTitleText == null) {
			View delimeter = blockView.findViewById(R.id.sectionDelimiter);
			if(delimeter == null) sectionTitle.setVisibility(View.GONE);
			else delimeter.setVisibility(View.GONE);
		}
		else {
			sectionTitle.setText(sectionTitleText);
		}
		return true;
	}

	protected abstract String getSectionTitle(DetailType detailType);
}

/*
 * Shows an entity's description text in a collapsible block and in a full-text dialog. setupViews
 * lets TitledBlock set the section title, looks up the text views and calls refreshContent.
 * refreshContent normalizes title and text, hides the block when the text is blank, and prints the
 * title in bold above the text. After the next layout pass, onGlobalLayout compares the rendered
 * line count with the section's view type. When the text is longer, the expand button and area
 * open DescriptionDialogFragment with the section title, entity name, title and text.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app2.R;

import app.contacts.ViewUtils;
import app.detail.DetailFragmentBase.DetailType;
import app.detail.EnumValueMapper;
import app.listfields.DescriptionSection;
import app.listfields.Section;

import de.elmenex.messeapp.core.tools.CoreUtils;

public class DescriptionBlock extends TitledBlock<DescriptionSection> implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener
{
	public enum DescriptionField
	{
		ENTITY_NAME,
		SECTION_TITLE,
		TEXT_TITLE,
		TEXT

		;
	}

	/**
	 * Supplies entity name, section title, text title and text; unsupported fields read as null
	 * through getValue.
	 */
	private final EnumValueMapper<DescriptionField, String> fields;
	private View expandArea;
	private TextView descriptionText;
	private View expandButton;

	public DescriptionBlock(EnumValueMapper<DescriptionField, String> fields)
	{
		super(R.layout.detailBlockDescription);
		this.fields = fields;
	}

	private String normalizeText(String text)
	{
		if (text == null)
			return null;

		// Trims both ends and collapses runs of three or more newlines into one blank line, e.g.
		// two newlines, A, four newlines, B and a space become A, two newlines, B.
		return text.trim().replaceAll("\n{3,}", "\n\n");
	}

	@Override
	public void refreshContent()
	{
		String descriptionTitle = normalizeText(getValue(fields, DescriptionField.TEXT_TITLE));
		String descriptionText = normalizeText(getValue(fields, DescriptionField.TEXT));

		// Blank text hides the whole block, title included, and no layout listener is registered.
		if (CoreUtils.isBlank(descriptionText))
		{
			blockView.setVisibility(View.GONE);
			return;
		}
		else
		{
			blockView.setVisibility(View.VISIBLE);
		}

		if (descriptionTitle != null)
		{
			String text = CoreUtils.joinStrings("\n", descriptionTitle, descriptionText);
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// Bold covers the first title-length characters, which are the title because it is
			// passed first to joinStrings; a 5-letter title bolds characters 0 to 5.
			ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, descriptionTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			this.descriptionText.setText(ssb);
		}
		else
		{
			this.descriptionText.setText(descriptionText);
		}

		// Line counts are only known after layout, so the expand decision waits for
		// onGlobalLayout; each refresh registers the listener anew.
		blockView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected String getSectionTitle(DetailType detailType)
	{
		String sectionTitle = getValue(fields, DescriptionField.SECTION_TITLE);
		// A configured section title wins; otherwise a string resource chosen by key and page type
		// is used, and a blank result becomes the empty string.
		if (sectionTitle == null)
			sectionTitle = CoreUtils.getString(ResourceLookup.resolveStringId("detail_block_description", detailType));

		return CoreUtils.isBlank(sectionTitle) ? "" : sectionTitle;
	}

	@Override
	public Section.SectionType getBlockType()
	{
		return Section.SectionType.DESCRIPTION;
	}

	@Override
	public void close()
	{

	}

	@Override
	public boolean setupViews(DetailType detailType)
	{
		super.setupViews(detailType);

		expandArea = blockView.findViewById(R.id.descriptionArea);
		descriptionText = (TextView) blockView.findViewById(R.id.descriptionText);
		expandButton = blockView.findViewById(R.id.expandButton);

		// refreshContent uses blockView and the views looked up above, so it must run after the
		// lookups.
		refreshContent();
		return true;
	}

	@Override
	public void onClick(View v)
	{
		String entityName = getValue(fields, DescriptionField.ENTITY_NAME);
		String descriptionTitle = getValue(fields, DescriptionField.TEXT_TITLE);
		// The dialog gets the raw values, not the normalized ones shown in the block.
		String descriptionText = getValue(fields, DescriptionField.TEXT);

		String sectionTitle = getSectionTitle(contentType);
		// A non-empty section title becomes a prefix, e.g. Description with entity Hall A gives
		// Description: Hall A.
		sectionTitle = sectionTitle == null || sectionTitle.isEmpty() ? sectionTitle : sectionTitle + ": ";
		String title = sectionTitle + entityName;

		Bundle args = new Bundle();
		args.putString(DescriptionDialogFragment.ARG_NAME, title);
		args.putString(DescriptionDialogFragment.ARG_TITLE, descriptionTitle);
		args.putString(DescriptionDialogFragment.ARG_TEXT, descriptionText);
		ViewUtils.INSTANCE.showFragment(new DescriptionDialogFragment(), args);
	}

	@Override
	public void onGlobalLayout()
	{
		// Removed first, so the check runs once per refreshContent and not on every later layout.
		blockView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		// The section's view type serves as the collapsed line limit: with a limit of 4, a 6-line
		// text shows the button and a 3-line text hides it.
		int maxLines = data.getViewType();
		if (descriptionText.getLineCount() > maxLines)
		{
			expandButton.setVisibility(View.VISIBLE);
			expandButton.setOnClickListener(this);
			expandArea.setOnClickListener(this);
		}
		else
		{
			expandButton.setVisibility(View.GONE);
			expandButton.setOnClickListener(null);
			expandArea.setOnClickListener(null);
			// setOnClickListener(null) still leaves a view clickable, so clickability is switched
			// off explicitly.
			expandArea.setClickable(false);
		}
	}

	public static class DescriptionDialogFragment extends DialogFragment
	{

		/**
		 * Bundle keys for the dialog's name line, optional title and text.
		 */
		public static final String ARG_NAME = "DescriptionDialogFragment.Name";
		public static final String ARG_TITLE = "DescriptionDialogFragment.Title";
		public static final String ARG_TEXT = "DescriptionDialogFragment.Text";

		private void onCloseClicked(View v)
		{
			// Besides dismissing, this pops the activity's fragment back stack; getActivity must
			// be non-null at this point.
			DescriptionDialogFragment.this.dismiss();

			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			fragmentManager.popBackStack();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
		{
			View root = inflater.inflate(R.layout.dialogDescription, container, false);

			View closeBtn = root.findViewById(R.id.closeButton);
			TextView name = root.findViewById(R.id.descriptionName);
			TextView header = root.findViewById(R.id.descriptionTitle);
			TextView text = root.findViewById(R.id.descriptionText);

			// Arguments must be set before the dialog is shown, otherwise getArguments returns
			// null here.
			Bundle args = getArguments();
			String nameText = args.getString(ARG_NAME);
			String headerText = args.getString(ARG_TITLE);
			String descriptionText = args.getString(ARG_TEXT);

			name.setText(nameText);
			text.setText(descriptionText);

			// Only the title goes through setTextOrHide; name and text are set as given.
			CoreUtils.setTextOrHide(headerText, header);

			closeBtn.setOnClickListener(v -> onCloseClicked(v));

			return root;
		}
	}
}

/*
 * Lists exhibitors linked to the detail page's entity, one row each with name, first stand, logo
 * and badges. bindCell builds the row and schedules a one-time line check that caps the subtitle
 * at one line when title and subtitle need more than three. Tapping a row opens the organization
 * detail page. The show-all target opens the exhibitor list, titled with the section title and
 * entity name, and filtered by this entity's id on product, trademark and news pages.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.detail.DetailFragmentBase.DetailType;
import app.detail.EnumValueMapper;
import app.exhibitor.list.ExhibitorListController;
import app.exhibitor.list.ExhibitorsListPageItemBuilder;
import app.list.BaseListFragment;
import app.listfields.ExhibitorListSection;
import app.listfields.Section;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.util.ViewUtilsKt;

import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;

import app.exhibitor.Exhibitor;

import java.util.List;

public class ExhibitorListBlock extends BlockListPage<ExhibitorListSection, Exhibitor> implements ViewTreeObserver.OnGlobalLayoutListener
{
	public enum ExhibitorListField
	{
		ENTITY_NAME,
		ENTITY_TYPE,
		EXHIBITOR_LIST

		;
	}

	/**
	 * Maps ENTITY_NAME to a String, ENTITY_TYPE to an ExhibitorListController.ContentType and
	 * EXHIBITOR_LIST to a List of Exhibitor.
	 */
	private final EnumValueMapper<ExhibitorListField, Object> fields;

	private TextView titleText;
	private TextView subtitleText;

	public ExhibitorListBlock(EnumValueMapper<ExhibitorListField, Object> fields)
	{
		this.fields = fields;
	}

	private String buildSubtitle(Exhibitor item)
	{
		// With no stand bindings there is no subtitle, and setTextOrHide is handed null.
		if (item.getStandBindings() == null || item.getStandBindings().isEmpty())
			return null;

		String subtitle = item.getStandBindings().get(0).getStand().getTitle();
		// Further stands are hinted with a suffix: three bindings whose first stand is Hall 2 give
		// Hall 2, ...
		if (item.getStandBindings().size() > 1)
			subtitle = subtitle + ", ...";

		return subtitle;
	}

	private void addBadges(Exhibitor exhibitor, BadgesLayout badgesLayout)
	{
		// Icon badges come from the user's own record: favourite, scheduled and note, added in
		// that order.
		ContactRecord contactRecord = RealmUtils.findUserContentOf(activity.getDefaultRealm(), exhibitor, true);
		{
			final int size = CoreUtils.getColorResource(R.color.badgeSize);
			if (contactRecord.isFavorite())
				badgesLayout.addIconBadge(R.drawable.badgeFavorite, size, size);

			if (contactRecord.isScheduled())
				badgesLayout.addIconBadge(R.drawable.badgeScheduled, size, size);

			if (contactRecord.hasNote())
				badgesLayout.addIconBadge(R.drawable.badgeNote, size, size);
		}

		{
			final int size = CoreUtils.getColorResource(R.color.textBadgeSize);
			// Priority 3 and above adds a priority text badge; after it, products, trademarks and
			// news each add a badge when the exhibitor has any.
			if (exhibitor.getPriority() >= 3)
				badgesLayout.addTextBadge(R.string.badgePriority, size);

			AppConfig.Section[] sections = AppConfig.getInstance().sections;

			addBadgeIfNotEmpty(badgesLayout, size, null, exhibitor.getProducts(), R.string.badgeProducts);
			addBadgeIfNotEmpty(badgesLayout, size, null, exhibitor.getTrademarks(), R.string.badgeTrademarks);
			addBadgeIfNotEmpty(badgesLayout, size, null, exhibitor.getNewsItems(), R.string.badgeNews);
		}
	}

	private void addBadgeIfNotEmpty(BadgesLayout badgesLayout, int size, AppConfig.Section section, List<?> items, int textResId)
	{
		// items must be non-null; an empty list adds nothing.
		if (items.isEmpty())
			return;

		badgesLayout.addTextBadge(textResId, size);
	}

	@Override
	protected void bindCell(View view, Exhibitor item)
	{
		final TextView cellTitle = view.findViewById(R.id.listTitle);
		final TextView cellSubtitle = view.findViewById(R.id.listSubtitle);
		// The fields keep the last bound row for onGlobalLayout, while the finals let this row's
		// listener check its own pair.
		titleText = cellTitle;
		subtitleText = cellSubtitle;
		ImageView image = view.findViewById(R.id.listIcon);
		BadgesLayout badgesLayout = view.findViewById(R.id.listBadges);

		titleText.setText(item.getName());
		CoreUtils.setTextOrHide(buildSubtitle(item), subtitleText);

		ViewUtilsKt.loadImage(image, item.getLogoUrl(), R.drawable.placeholderLogo);

		addBadges(item, badgesLayout);

		cellTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				cellTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				limitSubtitle(cellTitle, cellSubtitle);
			}
		});
	}

	@Override
	protected void onCellClick(View v, Exhibitor item)
	{
		// Opens the organization detail page with the exhibitor's id.
		getPageManager()
				.organizationDetailPageItem()
				.setOrganizationId(item.getId())
				.build()
				.showCurrentPage();
	}

	@Override
	protected int getCellLayoutId(Exhibitor item)
	{
		return R.layout.itemExhibitor;
	}

	@Override
	protected BaseListFragment<?> getShowAllTarget()
	{
		String entityName = getValue(fields, ExhibitorListField.ENTITY_NAME);
		String currentTitle = getSectionTitle(contentType);
		ExhibitorsListPageItemBuilder builder = getPageManager()
				.exhibitorsListPageItem()
				.withTitle(currentTitle, entityName);
		ExhibitorListController.ContentType entityType = getValue(fields, ExhibitorListField.ENTITY_TYPE);
		// Any other content type adds no id filter, so the list carries only the title.
		switch (entityType)
		{
			case PRODUCT:
			{
				builder.withProductIds(entityId);
				break;
			}
			case TRADEMARK:
			{
				builder.withTrademarkIds(entityId);
				break;
			}
			case NEWS_ITEM:
			{
				builder.withNewsItemIds(entityId);
				break;
			}
		}
		return builder.build();
	}

	@Override
	protected String getSectionTitle(DetailType detailType)
	{
		// A fixed resource title, whatever the page type.
		return CoreUtils.getString(R.string.detailBlockExhibitors);
	}

	@Override
	public Section.SectionType getBlockType()
	{
		return Section.SectionType.EXHIBITOR_LIST;
	}

	@Override
	protected List<Exhibitor> getItems()
	{
		List<Exhibitor> items = getValue(fields, ExhibitorListField.EXHIBITOR_LIST);
		return items;
	}

	@Override
	public void onGlobalLayout()
	{
		titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		limitSubtitle(titleText, subtitleText);
	}

	private void limitSubtitle(TextView titleText, TextView subtitleText)
	{
		int available = 3;
		// A 2-line title and a 2-line subtitle use 4 of the 3 available lines, so the subtitle is
		// cut to 1 line; 1 plus 2 keeps it.
		int used = titleText.getLineCount() + subtitleText.getLineCount();
		if (used > available)
		{
			subtitleText.setMaxLines(1);
		}
	}
}

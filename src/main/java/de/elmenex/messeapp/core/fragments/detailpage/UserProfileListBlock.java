/*
 * Lists the people linked to the detail page's entity, each with a round icon from initials, a
 * subtitle chosen by page type and a favourite badge. When bookmarks are off, rows lose their
 * background and taps do nothing; otherwise a tap opens the person's detail page. The show-all
 * target opens the person list, titled with the section title and entity name. It is filtered by
 * this entity's id for exhibitor, news-item and event-date entities. After layout, each row cuts
 * its subtitle to one line when title and subtitle need more than three lines.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.contacts.MatchPersonView;
import app.contacts.TextFormatter;
import app.detail.DetailFragmentBase.DetailType;
import app.detail.EnumValueMapper;
import app.list.BaseListFragment;
import app.listfields.Section;
import app.listfields.UserProfileListSection;
import app.persistence.Person;
import app.realm2.RealmUtils;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;
import de.elmenex.messeapp.core.view.IconView;

import person.PersonListBuilder;
import person.PersonListScreen;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserProfileListBlock extends BlockListPage<UserProfileListSection, Person> implements ViewTreeObserver.OnGlobalLayoutListener
{
	public enum UserProfileField
	{
		ENTITY_NAME,
		USER_PROFILES,
		ENTITY_TYPE

		;
	}

	/**
	 * Maps ENTITY_NAME to a String, USER_PROFILES to a List of Person and ENTITY_TYPE to a
	 * PersonListScreen.EntityType.
	 */
	private final EnumValueMapper<UserProfileField, Object> fields;

	private TextView titleText;
	private TextView subtitleText;

	public UserProfileListBlock(EnumValueMapper<UserProfileField, Object> fields)
	{
		this.fields = fields;
	}

	private String getSubtitleText(MatchPersonView person)
	{
		String subtitle;
		// Exhibitor pages show the zip code and other pages the formatted name; either falls back
		// to the email when null.
		switch (contentType)
		{
			case EXHIBITOR:
			{
				subtitle = person.getZipCode();
				subtitle = subtitle == null ? person.getEmail() : subtitle;
				break;
			}
			default:
			{
				subtitle = TextFormatter.instance.formatPersonName(person);
				subtitle = subtitle == null ? person.getEmail() : subtitle;
				break;
			}
		}
		return subtitle;
	}

	private void addBadges(MatchPersonView person, BadgesLayout badgesLayout)
	{
		if (RealmUtils.isFavorited(App.component.getFavoriteIds(), person.getPerson()))
		{
			int size = CoreUtils.getColorResource(R.color.badgeSize);
			badgesLayout.addIconBadge(R.drawable.badgeFavorite, size, size);
		}
	}

	@Override
	protected void onCellClick(@NotNull View v, Person item)
	{
		// Taps are ignored when bookmarks are off, matching the background removal in bindCell.
		if (AppConfig.getInstance().showBookmarks)
		{
			getPageManager()
					.personDetailPageItem()
					.setPersonId(item.getId())
					.build()
					.showCurrentPage();
		}
	}

	@Override
	protected int getCellLayoutId(Person item)
	{
		return R.layout.itemUserProfile;
	}

	@NotNull
	@Override
	protected BaseListFragment<?> getShowAllTarget()
	{
		String entityName = getValue(fields, UserProfileField.ENTITY_NAME);
		PersonListScreen.EntityType entityType = getValue(fields, UserProfileField.ENTITY_TYPE);
		String currentTitle = getSectionTitle(contentType);
		PersonListBuilder builder = getPageManager().personsListPageItem();
		builder.withTitle(currentTitle, entityName);
		// Any other entity type adds no id filter, leaving only the title.
		switch (entityType)
		{
			case EXHIBITOR:
			{
				builder.withExhibitorIds(entityId);
				break;
			}
			case NEWS_ITEM:
			{
				builder.withNewsItemIds(entityId);
				break;
			}
			case EVENT_DATE:
			{
				builder.withEventDateIds(entityId);
				break;
			}
		}
		return builder.build();
	}

	@Override
	protected String getSectionTitle(DetailType detailType)
	{
		// A fixed resource title, independent of the page type.
		return CoreUtils.getString(R.string.detailBlockUserProfiles);
	}

	@Override
	public Section.SectionType getBlockType()
	{
		return Section.SectionType.USER_PROFILE_LIST;
	}

	@Override
	protected List<Person> getItems()
	{
		List<Person> items = getValue(fields, UserProfileField.USER_PROFILES);
		return items;
	}

	@Override
	public void onGlobalLayout()
	{
		// Works on the last bound row only; the per-row listeners added in bindCell cover each
		// row.
		titleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

		int available = 3;
		int used = titleText.getLineCount() + subtitleText.getLineCount();
		if (used > available)
		{
			subtitleText.setMaxLines(1);
		}
	}

	@Override
	protected void bindCell(View view, Person item)
	{
		titleText = (TextView) view.findViewById(R.id.listTitle);
		subtitleText = (TextView) view.findViewById(R.id.listSubtitle);
		IconView icon = view.findViewById(R.id.listIcon);
		icon.setDisplayMode(IconView.DisplayMode.CIRCLE_AND_CENTER_CROP);
		BadgesLayout badgesLayout = view.findViewById(R.id.listBadges);

		if (!AppConfig.getInstance().showBookmarks)
		{
			view.setBackground(null);
		}

		// All row texts and the icon come from this view of the person, not from the Person
		// directly.
		MatchPersonView person = item.createSortedPair();

		titleText.setText(person.getPhone());
		CoreUtils.setTextOrHide(getSubtitleText(person), subtitleText);

		String initials = TextFormatter.instance.formatInitials(person);
		icon.setIconUrl(person.getCompany(), initials);

		addBadges(person, badgesLayout);

		// The fields are overwritten by later rows, so this row's listener uses captured copies; 2
		// title lines plus 2 subtitle lines exceed 3 and cut the subtitle to 1 line.
		final TextView rowTitle = titleText;
		final TextView rowSubtitle = subtitleText;
		rowTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				rowTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (rowTitle.getLineCount() + rowSubtitle.getLineCount() > 3)
				{
					rowSubtitle.setMaxLines(1);
				}
			}
		});
	}
}

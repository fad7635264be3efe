/*
 * Lists the stand bindings of an entity as a detail-page block, optionally narrowed to one stand
 * category. Without a category, each cell shows the stand name, the binding type when maps are on,
 * and the binding's badges. With a category, getItems keeps only bindings linked to it, badges are
 * left out and the category's name becomes the title. Tapping a cell opens a page for the stand's
 * hall with the stand marked, and the show-all target opens the full binding list with the same
 * title and category filter.
 */
package de.elmenex.messeapp.core.fragments.detailpage;

import android.view.View;
import android.widget.TextView;

import app2.R;

import app.badge.RealmBaseModel;
import app.badge.Category;
import app.badge.CategoryRef;

import app.data2.Stand;
import app.data2.StandBinding;

import app.realm2.RealmUtils;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;

import app.detail.DetailFragmentBase;
import app.detail.EnumValueMapper;

import io.realm.RealmResults;

import app.list.BaseListFragment;

import app.listfields.StandListSection;
import app.listfields.Section;

import app.exhibitor.list.EventListBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class StandListFragment extends BlockListPage<StandListSection, StandBinding> {

    public enum StandListKey {
        STANDS,
        ENTITY_NAME,
    }

    private EnumValueMapper<StandListKey, Object> arguments;
    /**
     * Optional category; null lists all bindings with badges.
     */
    private Category stand = null;

    public StandListFragment(EnumValueMapper<StandListKey, Object> arguments) {
        super();
        this.arguments = arguments;
    }

    public StandListFragment(EnumValueMapper<StandListKey, Object> arguments, Category stand) {
        super();
        this.arguments = arguments;
        this.stand = stand;
    }

    private boolean matchesStand(CategoryRef ref) throws Exception {
        // Compares by id. It is only reached when stand is set, because stand.getId() needs it.
        return ref.getCategory() != null && ref.getCategory().getId().equals(stand.getId());
    }

    private boolean excludeCurrentStand(StandBinding binding) throws Exception {
        // True when any of the binding's category refs points at the current category, so the
        // filter in getItems keeps such bindings. blockingGet waits for the stream over the
        // in-memory refs.
        return !Observable.fromIterable(binding.getCategoryRefs()).filter(this::matchesStand).isEmpty().blockingGet();
    }

    private void bindBadges(View cell, StandBinding binding) {
        BadgesLayout badgesLayout = cell.findViewById(R.id.badges);
        badgesLayout.removeAllViews();

        List<RealmBaseModel> badges = new ArrayList<>();
        List<RealmBaseModel> secondary = new ArrayList<>();

        // Refs are walked in the category order given by the joined path. Inactive refs and
        // categories without a badge are skipped, and badge types other than primary and secondary
        // are ignored.
        RealmResults<CategoryRef> stands = binding.getCategoryRefs().sort(RealmUtils.joinWithDots("category", "orderKey"));
        for (CategoryRef categoryRef : stands) {
            if (!categoryRef.isActive()) continue;

            RealmBaseModel category = categoryRef.getCategory().getBadge();

            if (category == null) continue;

            switch (category.getType()) {
                case PRIMARY:
                    badges.add(category);
                    break;

                case SECONDARY:
                    secondary.add(category);
                    break;
            }

        }

        // Primary badges come first, as an image when they have an attachment and as text
        // otherwise. Secondary badges follow, always as text.
        for (RealmBaseModel category : badges) {
            if (category.getAttachment() == null) {
                badgesLayout.addTextBadge(category.getSubtitle(), category.getPriority(), category.getLevel(), category.getGroupId());
            } else {
                badgesLayout.addImageBadge(category.getAttachment().getUrl(), category.getLevel(), category.getGroupId());
            }
        }

        for (RealmBaseModel category : secondary) {
            badgesLayout.addTextBadge(category.getSubtitle(), category.getPriority(), category.getLevel(), category.getGroupId());
        }
    }

    @Override
    protected void bindCell(View cell, StandBinding binding) {
        TextView standName = cell.findViewById(R.id.standName);
        TextView standType = cell.findViewById(R.id.standType);

        standName.setText(binding.getStand().getTitle());

        // With maps off the type label is hidden; with maps on it names the main, secondary or
        // special binding.
        if (AppConfig.getInstance().showMaps) {
            standType.setVisibility(View.VISIBLE);
            switch (binding.getBindingType()) {
                case MAIN:
                    standType.setText(CoreUtils.getString(R.string.standTypeMain));
                    break;
                case SECONDARY:
                    standType.setText(CoreUtils.getString(R.string.standTypeSecondary));
                    break;
                case SPECIAL:
                    standType.setText(CoreUtils.getString(R.string.standTypeSpecial));
                    break;
            }
        } else {
            standType.setVisibility(View.GONE);
        }

        // badges are only shown when no stand category was passed
        if (stand == null) bindBadges(cell, binding);
    }

    @Override
    protected void onCellClick(View view, StandBinding binding) {
        Stand stand = binding.getStand();
        // Hands the stand's hall id and its own id to the page builder so the shown page marks
        // this stand.
        getPageManager().solrarixPageItem()
                .setHallName(stand.getHall().getId())
                .setMarkedStandName(stand.getId())
                .build().showCurrentPage();
    }

    @Override
    protected int getCellLayoutId(StandBinding binding) {
        return R.layout.standListItem;
    }

    @Override
    protected BaseListFragment<?> getShowAllTarget() {
        // The list title combines this block's section title with the entity name. A set category
        // also restricts the list to that category's id.
        String entityName = getValue(arguments, StandListKey.ENTITY_NAME);
        EventListBuilder showAllTarget = getPageManager()
                .standBindingsListPageItem()
                .withParentPage(page)
                .withTitle(getSectionTitle(contentType), entityName);

        if (stand != null) showAllTarget.withCategoryIds2(stand.getId());

        return showAllTarget.build();
    }

    @Override
    protected String getSectionTitle(DetailFragmentBase.DetailType type) {
        // Without a category the title comes from a string resource chosen by key and detail type.
        if (stand == null) {
            int stringId = ResourceLookup.resolveStringId("detail_block_stands", type);
            return CoreUtils.getString(stringId);
        }

        return stand.getName();
    }

    @Override
    public Section.SectionType getBlockType() {
        return Section.SectionType.STAND_LIST;
    }

    @Override
    protected List<StandBinding> getItems() {
        // The passed list is returned as is when no category is set. Otherwise a filtered copy is
        // built synchronously on the calling thread.
        List<StandBinding> stands = getValue(arguments, StandListKey.STANDS);

        if (stand != null) {
            stands = Observable.fromIterable(stands)
                    .filter(this::excludeCurrentStand)
                    .toList()
                    .blockingGet();
        }

        return stands;
    }
}

/*
 * Binds trademark rows that show the name, an exhibitor subtitle, a logo and badges from the
 * trademark's category links, with an optional favorite icon. Taps are routed by the configured
 * list target to the trademark detail, to a product or exhibitor detail, or to a filtered list,
 * depending on how many related items exist. The option menu offers a single favorite action only
 * when the map is shown and the favorite badge is off. Any selection records a favorite change
 * inside a user realm transaction and then schedules a favorites sync.
 */
package app.exhibitor.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.action.PageManager;
import app.badge.Category;
import app.badge.CategoryRef;
import app.badge.CategoryType;
import app.badge.RealmBaseModel;
import app.contacts.TextFormatter;
import app.match.event.FavoriteChangedEvent;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import app.util.ViewUtilsKt;
import app2.App;
import app2.R;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import app.exhibitor.Exhibitor;
import io.reactivex.Observable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.RealmList;
import app.favorites.FavoriteChange;
import app.product.Product;
import app.trademark.Trademark;
import app.trademark.TrademarkQueryBuilder;
import app.list.EmptyState;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductCell implements ItemBinder<Trademark> {

    private final PageManager navigator;
    /**
     * Supplies the contact record for each trademark and the user realm.
     */
    private final TrademarkQueryBuilder data;

    /**
     * Public switches read at bind and menu time: showFavoriteBadge shows the favorite icon and
     * removes the menu action, and hideSubtitle hides the subtitle view.
     */
    public boolean showFavoriteBadge;
    public boolean hideSubtitle;

    public ProductCell(PageManager navigator, TrademarkQueryBuilder data) {
        this.navigator = navigator;
        this.data = data;

        this.showFavoriteBadge = false;
        this.hideSubtitle = false;
    }

    /**
     * Uses the trademark's own topic realm and the TRADEMARK category type. It takes category ids
     * from the refs, expands them with their parents, sorts the matching categories by orderKey
     * and collects their non-null badges synchronously through blockingGet.
     */
    private List<RealmBaseModel> loadBadges(final Trademark forItem) {
        Realm topicRealm = forItem.getTopicRealm();

        // Map all category refs to their category id and copy them to a list
        List<String> categoryNames = Observable.fromIterable(forItem.getCategoryRefs())
                .map(ProductCell::categoryName)
        .toList().blockingGet();

        // Add the ids of their parent categories within the topic database
        final String[] categoryIds = RealmUtils.expandCategoryIds(topicRealm, categoryNames, CategoryType.TRADEMARK);

        // Query categories which have a link, copy their links to a list
        return Observable.fromIterable(topicRealm.where(Category.class)
                .equalTo("categoryTypeName", CategoryType.TRADEMARK.name())
                .in("categoryId", categoryIds)
                .sort("orderKey")
        .findAll())
                .filter(ProductCell::hasLink)
                .map(ProductCell::linkOf)
        .toList().blockingGet();
    }

    /**
     * These are Rx method references, and the throws clause fits RxJava's functional interfaces.
     */
    private static String categoryName(final CategoryRef it) throws Exception {
        return it.getCategory().getCategoryId();
    }
    private static boolean hasLink(final Category it) throws Exception {
        return it.getBadge() != null;
    }
    private static RealmBaseModel linkOf(final Category it) throws Exception {
        return it.getBadge();
    }

    private void recordVisit(final Trademark trademark, final Realm realm) {
        final ContactRecord record = data.contactRecordFor(trademark);
        // Stamps the change with the current time and the record's current favorite flag. It runs
        // inside the transaction opened by onOptionSelected before the event is posted.
        record.applyFavoriteChange(new FavoriteChange(new Date().getTime(), record.isFavorite()));
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    private void bindBadges(final View v, final Trademark trademark) {
        final BadgesLayout badgeLayout = v.findViewById(R.id.badgesLayout);
        // Cleared first so that rebinding the same view never keeps badges from an earlier
        // trademark.
        badgeLayout.removeAllViews();

        final int favoriteBadgeColor = CoreUtils.getColorResource(R.color.accent);

        // The favorite icon comes first and appears only when showFavoriteBadge is set; thanks to
        // short-circuiting, the contact record is not read otherwise.
        if (showFavoriteBadge && this.data.contactRecordFor(trademark).isFavorite()) {
            badgeLayout.addIconBadge(
                    R.drawable.badgeFavorite,
                    favoriteBadgeColor,
                    favoriteBadgeColor
            );
        }

        List<RealmBaseModel> primaryBadges = new ArrayList<>();
        List<RealmBaseModel> secondaryBadges = new ArrayList<>();

        for (RealmBaseModel cat : this.loadBadges(trademark)) {
            // Types other than PRIMARY and SECONDARY are dropped.
            switch (cat.getType()) {
                case PRIMARY:
                    primaryBadges.add(cat);
                    break;
                case SECONDARY:
                    secondaryBadges.add(cat);
                    break;
                default:
                    break;
            }
        }

        // Primary badges come before secondary ones, and a primary badge with an attachment is
        // shown as an image from its URL.
        for (RealmBaseModel primaryCategory : primaryBadges) {
            if (primaryCategory.getAttachment() == null) {
                badgeLayout.addTextBadge(primaryCategory.getSubtitle(), primaryCategory.getPriority(), primaryCategory.getLevel(), primaryCategory.getGroupId());
            } else {
                badgeLayout.addImageBadge(primaryCategory.getAttachment().getUrl(), primaryCategory.getLevel(), primaryCategory.getGroupId());
            }
        }

        for (RealmBaseModel secondaryCategory : secondaryBadges) {
            badgeLayout.addTextBadge(secondaryCategory.getSubtitle(), secondaryCategory.getPriority(), secondaryCategory.getLevel(), secondaryCategory.getGroupId());
        }

        // Hidden when empty so that the row takes no badge space.
        if (badgeLayout.getChildCount() == 0) {
            badgeLayout.setVisibility(View.GONE);
        } else {
            badgeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.listItemEntity;
    }

    @Nullable
    @Override
    public EmptyState getItemHeader() {
        EmptyState emptyState = EmptyState.create();
        emptyState.divider.height = CoreUtils.getDimensionPixels(R.dimen.listItemSpacing);
        return emptyState;
    }

    @Override
    public void bind(@NonNull View view, @NonNull Trademark object) {
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(object.getName());

        TextView subtitleView = view.findViewById(R.id.subtitle);
        // When hideSubtitle is set, the subtitle is hidden outright and the exhibitor text is
        // never formatted.
        if (hideSubtitle) {
            subtitleView.setVisibility(View.GONE);
        }
        else {
            CoreUtils.setTextOrHide(TextFormatter.instance.formatTrademarkExhibitors(object), subtitleView);
        }

        ViewUtilsKt.loadImage((ImageView)view.findViewById(R.id.image), object.getLogoUrl(), R.drawable.placeholderTrademark);

        bindBadges(view, object);
    }

    @Override
    public void onClick(@NonNull View view, @NonNull Trademark object) {
        switch (AppConfig.getInstance().listTarget) {
            case DETAIL_PAGE:
                navigator.trademarkDetailPageItem().setTrademarkId(object.getId()).build().open();
                break;
            // Each target is chosen by count: none opens nothing, exactly one opens that item's
            // detail, and more than one opens a list filtered by this trademark's id. For example,
            // a trademark with two products opens the products list.
            case PRODUCT:
                RealmList<Product> products = object.getProducts();
                if (products.isEmpty()) {
                    // nothing to open
                } else if (products.size() == 1) {
                    navigator.productDetailPageItem().setProductId(products.get(0).getId()).build().open();
                } else {
                    navigator.productsListPageItem().withTrademarkIds(object.getId()).build().open();
                }
                break;
            case EXHIBITOR:
                RealmResults<Exhibitor> exhibitors = object.getExhibitors();
                if (exhibitors.isEmpty()) {
                    // nothing to open
                } else if (exhibitors.size() == 1) {
                    navigator.organizationDetailPageItem().setOrganizationId(exhibitors.get(0).getId()).build().open();
                } else {
                    navigator.exhibitorsListPageItem().withTrademarkIds(object.getId()).build().open();
                }
                break;
        }
    }

    @Override
    public int getOptionsCount(@NonNull ItemActionBuilder builder, @NonNull Trademark object) {
        // The favorite action uses id 0 and is added only when the map is shown and the favorite
        // badge is off; otherwise the menu gets no action.
        if (AppConfig.getInstance().showMap && ! showFavoriteBadge) {
            final ContactRecord record = data.contactRecordFor(object);
            final int iconId = record.isFavorite() ? R.drawable.favoriteOn : R.drawable.favoriteOff;
            final int textId = record.isFavorite() ? R.string.favoriteRemove : R.string.favoriteAdd;
            builder.addAction(0, textId, iconId);
        }

        // Returns the options view id, not a count of actions.
        return R.id.options;
    }

    @Override
    public void onOptionSelected(int i, @NonNull final Trademark object, @NonNull RecyclerListAdapter.ActionCallback finisher) {
        // The option id is not checked, so any selected option runs recordVisit. The contact
        // manager is saved only after executeTransaction returns, and then the list is finished.
        data.getUserRealm().executeTransaction(realm -> recordVisit(object, realm));

        App.component.getFavorites().scheduleSync();
        finisher.onComplete();
    }
}

/*
 * Binds Product rows with a name, an exhibitor subtitle, an image with a placeholder, and a badge
 * strip made of an optional favorite icon plus the product's category badges. Clicks route by
 * AppConfig.itemTarget to a product, trademark or exhibitor page. The favorite action reads and
 * writes the ContactRecord through the ProductQueryBuilder, inside a transaction on its user
 * Realm. The ItemBinder overrides at the end delegate to the click, action-building and action
 * methods.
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
import app.exhibitor.Exhibitor;
import app.favorites.FavoriteChange;
import app.list.EmptyState;
import app.match.event.FavoriteChangedEvent;
import app.product.Product;
import app.product.ProductQueryBuilder;
import app.realm.ContactRecord;
import app.realm2.RealmUtils;
import io.reactivex.Observable;
import app.trademark.Trademark;
import app.util.ViewUtilsKt;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.messeapp.core.view.BadgesLayout;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

public class ProductItemBinder implements ItemBinder<Product> {

    private final PageManager app;
    private final ProductQueryBuilder bookmarks;
    /**
     * When true, favorites get a badge in the row and the favorite action is not offered, so the
     * two never appear together.
     */
    public boolean showBadge = false;
    /**
     * When true, the exhibitor subtitle is hidden even if the product has exhibitors.
     */
    public boolean hideDescription = false;

    public ProductItemBinder(PageManager app, ProductQueryBuilder bookmarks) {
        this.app = app;
        this.bookmarks = bookmarks;
    }

    /**
     * Maps the product's category refs to their ids, expanded with the PRODUCT parents. It returns the
     * badges of those categories in orderKey order, skipping categories without one.
     * blockingGet runs everything on the calling thread.
     */
    private List<RealmBaseModel> loadRelatedItems(Product product) {
        // The category query runs on the Realm the product itself belongs to.
        final Realm realm = product.getRealm();
        final List<String> categoryNames = Observable.fromIterable(product.getCategoryRefs())
                .map(ProductItemBinder::getCategoryName).toList().blockingGet();

        // The expanded ids feed the in() filter below, so the result can include PRODUCT parent
        // categories that the product does not reference directly.
        final String[] ids = RealmUtils.expandCategoryIds(realm, categoryNames, CategoryType.PRODUCT);

        // Categories are sorted by orderKey before their badges are taken, so the returned badges
        // follow the category order.
        return Observable.fromIterable((realm.where(Category.class)
                .equalTo("categoryTypeName", CategoryType.PRODUCT.name())
                .in("categoryId", ids)
                .sort("orderKey").findAll()))
                .filter(ProductItemBinder::hasPrimaryItem)
                .map(ProductItemBinder::getPrimaryItem).toList().blockingGet();
    }

    /**
     * The throws clauses match the RxJava function and predicate interfaces that these methods are
     * passed to as method references.
     */
    private static String getCategoryName(CategoryRef categoryRef) throws Exception {
        return categoryRef.getCategory().getCategoryId();
    }

    private static boolean hasPrimaryItem(Category category) throws Exception {
        return category.getBadge() != null;
    }

    private static RealmBaseModel getPrimaryItem(Category category) throws Exception {
        return category.getBadge();
    }

    /**
     * Runs inside the transaction from onItemAction. It stamps a FavoriteChange with the current
     * time and the record's present favorite flag, then posts the change event.
     */
    private void recordVisit(Product product, Realm realm) {
        final ContactRecord favorite = bookmarks.contactRecordFor(product);
        favorite.applyFavoriteChange(new FavoriteChange(new Date().getTime(), favorite.isFavorite()));
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    private void bindBadges(View view, Product product) {
        final BadgesLayout badgesLayout = view.findViewById(R.id.badges);
        // Cleared first so that badges from a previously bound product do not accumulate.
        badgesLayout.removeAllViews();

        final int badgeColor = CoreUtils.getColorResource(R.color.badgeStatus);
        // The favorite icon is added before any category badge, so it always comes first in the
        // strip.
        if (showBadge && bookmarks.contactRecordFor(product).isFavorite()) {
            badgesLayout.addIconBadge(R.drawable.icFavoriteBadge, badgeColor, badgeColor);
        }

        final List<RealmBaseModel> primaryItems = new ArrayList<>();
        final List<RealmBaseModel> secondaryItems = new ArrayList<>();
        // Primary badges are collected ahead of secondary ones, each group keeping the orderKey
        // order; any other type is dropped.
        for (RealmBaseModel item : loadRelatedItems(product)) {
            switch (item.getType()) {
                case PRIMARY:
                    primaryItems.add(item);
                    break;
                case SECONDARY:
                    secondaryItems.add(item);
                    break;
            }
        }

        // A primary badge with an attachment shows its image; one without an attachment shows its
        // subtitle as text.
        for (RealmBaseModel item : primaryItems) {
            if (item.getAttachment() == null) {
                badgesLayout.addTextBadge(item.getSubtitle(), item.getPriority(), item.getLevel(), item.getGroupId());
            } else {
                badgesLayout.addImageBadge(item.getAttachment().getUrl(), item.getLevel(), item.getGroupId());
            }
        }
        for (RealmBaseModel item : secondaryItems) {
            badgesLayout.addTextBadge(item.getSubtitle(), item.getPriority(), item.getLevel(), item.getGroupId());
        }
        // hide layout if empty
        if (badgesLayout.getChildCount() == 0) {
            badgesLayout.setVisibility(View.GONE);
        } else {
            badgesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.productItem;
    }

    @Override
    @Nullable
    public EmptyState getItemHeader() {
        final EmptyState emptyState = EmptyState.create();
        emptyState.header.height = CoreUtils.getDimensionPixels(R.dimen.itemHeaderHeight);
        return emptyState;
    }

    public void fillItem(@NonNull final View view, @NonNull final Product product) {
        final TextView titleView = view.findViewById(R.id.title);
        titleView.setText(product.getName());

        final TextView subtitleView = view.findViewById(R.id.subtitle);
        // Either an empty exhibitor list or hideDescription hides the subtitle.
        if (product.getExhibitors().isEmpty() || hideDescription) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            final CharSequence exhibitors = TextFormatter.instance.formatProductExhibitors(product);
            subtitleView.setText(exhibitors);
        }
        final ImageView imageView = view.findViewById(R.id.icon);
        // productPlaceholder is passed to loadImage as the fallback drawable.
        ViewUtilsKt.loadImage(imageView, product.getImageUrl(), R.drawable.productPlaceholder);

        bindBadges(view, product);
    }

    public void onItemClick(@NonNull final View view, @NonNull final Product product) {
        // The configured item target picks the destination; a target without a case makes the
        // click do nothing.
        switch (AppConfig.getInstance().itemTarget) {
            case DETAIL_PAGE:
                app.productDetailPageItem().setProductId(product.getId()).build().open();
                break;
            case TRADEMARK:
                RealmResults<Trademark> trademarks = product.getTrademarks();
                // With no trademarks the click does nothing. One trademark opens its detail page,
                // and several open a list filtered by this product's id; for example, two
                // trademarks open the list.
                if (trademarks.isEmpty()) break;
                if (trademarks.size() == 1) {
                    app.trademarkDetailPageItem().setTrademarkId(trademarks.get(0).getId()).build().open();
                } else {
                    app.trademarksListPageItem().withProductIds(product.getId()).build().open();
                }
                break;
            case EXHIBITOR:
                RealmResults<Exhibitor> exhibitors = product.getExhibitors();
                // Exhibitors follow the same rule: none does nothing, one opens the organization
                // page, and several open the exhibitors list for this product.
                if (exhibitors.isEmpty()) break;
                if (exhibitors.size() == 1) {
                    app.organizationDetailPageItem().setOrganizationId(exhibitors.get(0).getId()).build().open();
                } else {
                    app.exhibitorsListPageItem().withProductIds(product.getId()).build().open();
                }
                break;
        }
    }

    public int addBadge(@NonNull final ItemActionBuilder factory, @NonNull final Product product) {
        // Offered only when the map is off and the showBadge mode is off.
        if (!AppConfig.getInstance().showMap && !showBadge) {
            final ContactRecord contactRecord = bookmarks.contactRecordFor(product);

            final int pinIcon = (contactRecord.isFavorite()) ? R.drawable.icFavoriteOn : R.drawable.icFavoriteOff;
            final int titleString = (contactRecord.isFavorite()) ? R.string.removeFavorite : R.string.addFavorite;

            factory.addAction(0, titleString, pinIcon);
        }

        // The favoriteAction id is returned whether or not an action was added.
        return R.id.favoriteAction;
    }

    public void onItemAction(int actionId, @NonNull final Product product, @NonNull final RecyclerListAdapter.ActionCallback callback) {
        // actionId is not inspected, so every action is handled as the favorite action. The
        // transaction completes before the sync is scheduled and the callback fires.
        bookmarks.getUserRealm().executeTransaction(cacheRealm -> recordVisit(product, cacheRealm));
        App.component.getFavorites().scheduleSync();
        callback.onComplete();
    }

    @Override
    public void bind(@NonNull final View view, @NonNull final Product product) {
        fillItem(view, product);
    }

    // The list engine's names for the three handlers above (the global search calls these).
    @Override
    public void onClick(@NonNull final View view, @NonNull final Product product) {
        onItemClick(view, product);
    }

    @Override
    public int getOptionsCount(@NonNull final ItemActionBuilder builder, @NonNull final Product product) {
        // Returns the favoriteAction id that addBadge yields.
        return addBadge(builder, product);
    }

    @Override
    public void onOptionSelected(int position, @NonNull final Product product, @NonNull final RecyclerListAdapter.ActionCallback callback) {
        onItemAction(position, product, callback);
    }
}

/*
 * Shared row behavior for lists of CustomEntity items. A click is routed by the entity's data
 * source to a page, to a stand on the hall map, or to the generic action handler. The favorite
 * action is offered and applied through a short-lived CustomEntityRepository. addBadge builds the
 * action entry from the current favorite state. onItemAction writes a FavoriteChange inside a
 * Realm transaction, then schedules a favorites sync and completes the callback. Subclasses supply
 * the layout and the binding.
 */
package app.exhibitor.cells;

import android.view.View;

import androidx.annotation.NonNull;

import app.action.PageItem;
import app.action.PageManager;
import app.customentity.CustomEntity;
import app.customentity.CustomEntityRepository;
import app.data.DataEntry;
import app.data2.Stand;
import app.favorites.FavoriteChange;
import app.match.event.FavoriteChangedEvent;
import app.realm.ContactRecord;
import app.text.StringUtils;

import app2.App;
import app2.R;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.ActionHandler;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseItemBinder implements ItemBinder {
    protected static final String TAG = "g";

    /**
     * The PageManager argument is accepted but not kept; navigation in this class goes through
     * App.component instead.
     */
    public BaseItemBinder(PageManager app) {
    }

    /**
     * Runs inside the transaction opened in onItemAction. It stamps a FavoriteChange with the
     * current time in milliseconds and the record's present favorite flag, then posts an event so
     * listeners refresh favorite state.
     */
    private static void recordVisit(CustomEntityRepository bookmarks, CustomEntity entry, Realm cacheRealm) {
        final ContactRecord favorite = bookmarks.contactRecordFor(entry);
        favorite.applyFavoriteChange(new FavoriteChange(new Date().getTime(), favorite.isFavorite()));
        EventBus.getDefault().post(new FavoriteChangedEvent());
    }

    /**
     * No ids are excluded by default; Collections.emptySet is immutable, so callers must not add
     * to the returned set.
     */
    public Set<Integer> getExcludedIds() {
        return Collections.emptySet();
    }

    /**
     * Linear scan that returns the value of the first entry whose key matches, or null when none
     * does; a null key matches nothing.
     */
    public String findAttribute(CustomEntity entity, String key) {
        for (DataEntry attribute : entity.entries) {
            if (attribute.getKey().equals(key)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    public void onItemClick(@NonNull View view, CustomEntity item) {
        // Items missing an entity type or a data source id cannot be navigated, so the click is
        // ignored.
        if (StringUtils.isEmpty(item.getEntityType()) || StringUtils.isEmpty(item.dataSourceId)) {
            return;
        }
        final String targetId = item.getLinkTarget();
        switch (item.getDataSource()) {
            case PAGE_LINK:
                PageItem page = App.component.getUserStore().getPageItem(targetId);
                if (page != null) {
                    page.setTitle(item.title);
                    page.open();
                }
                break;
            case STAND_LINK:
                // The stand is looked up by realmId in the current activity's topic Realm; an
                // unknown id makes the click do nothing.
                Stand stand = App.component.getCurrentActivity().getTopicRealm().where(Stand.class).equalTo("realmId", targetId).findFirst();
                if (stand != null) {
                    App.component.getUserStore().solrarixPageItem()
                            .setHallName(stand.getHall().getHallId()).setMarkedStandName(stand.getId())
                            .build().open();
                }
                break;
            default:
                // Any other data source is handed to the generic handler with no view context.
                ActionHandler.instance.reactOnAction(null, item.getDataSource(), targetId);
                break;
        }
    }

    public int addBadge(@NonNull final ItemActionBuilder factory, CustomEntity entry) {
        // The favorite action is offered only when showMap is off; try-with-resources closes the
        // repository once the state has been read.
        if (!AppConfig.getInstance().showMap) {
            try (CustomEntityRepository bookmarks = CustomEntityRepository.builder().build()) {
                final ContactRecord favorite = bookmarks.contactRecordFor(entry);

                final int pinIcon = (favorite.isFavorite()) ? R.drawable.icFavoriteOn : R.drawable.icFavoriteOff;
                final int titleString = (favorite.isFavorite()) ? R.string.removeFavorite : R.string.addFavorite;

                factory.addAction(0, titleString, pinIcon);
            }
        }
        // The favoriteAction id is returned whether or not an action was added.
        return R.id.favoriteAction;
    }

    public void onItemAction(int actionId, CustomEntity entry, @NonNull final RecyclerListAdapter.ActionCallback callback) {
        try (CustomEntityRepository bookmarks = CustomEntityRepository.builder().build()) {
            bookmarks.getCustomEntityRealm().executeTransaction(cacheRealm -> recordVisit(bookmarks, entry, cacheRealm));
        }

        // The sync is scheduled and the callback completed only after the transaction and the
        // repository close have returned.
        App.component.getFavorites().scheduleSync();
        callback.onComplete();
    }
}
